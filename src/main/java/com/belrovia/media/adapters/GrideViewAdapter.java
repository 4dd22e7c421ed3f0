/*
 * Fills a grid of item_gridview cells from the inherited JSONArray of catalogue objects, loading
 * each cover through the shared KJBitmap and showing the item's name. Pages hold 18 items instead
 * of CommonAdapter's 10.
 */
package com.belrovia.media.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovia.media.views.SquareImageView;
import com.dugu.gaoqing.R;

import org.json.JSONObject;

/** A grid of catalogue items: cover and name. */
public class GrideViewAdapter extends CommonAdapter {

    public GrideViewAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getPageSize() {
        // Paging that divides by this treats 36 items as 2 full pages.
        return 18;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, parent, false);
        }
        JSONObject item = mDatas.optJSONObject(position);
        SquareImageView cover = (SquareImageView) convertView.findViewById(R.id.item_gridview_cover);
        // movies_icon_baseurl is a format pattern; the item's "titlepic" fills its placeholder to
        // make the cover's address.
        kjBitmap.display(cover, String.format(mContext.getString(R.string.movies_icon_baseurl), item.optString("titlepic")));
        ((TextView) convertView.findViewById(R.id.item_gridview_name)).setText(item.optString("name"));
        return convertView;
    }
}
