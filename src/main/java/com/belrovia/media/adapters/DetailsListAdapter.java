/*
 * Shows the inherited JSONArray's episode strings in item_episode rows, one label per row.
 */
package com.belrovia.media.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dugu.gaoqing.R;

/** Episodes: the items are "label$address$" strings; a row shows the label. */
public class DetailsListAdapter extends CommonAdapter {

    public DetailsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_episode, parent, false);
        }
        String label = mDatas.optString(position).split("\\$")[0];
        ((TextView) convertView.findViewById(R.id.item_episode_name)).setText(label);
        return convertView;
    }
}
