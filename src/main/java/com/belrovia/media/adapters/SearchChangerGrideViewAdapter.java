/*
 * Shows search titles in a grid, one text cell per JSON record in the inherited mDatas. Cells are
 * reused through a ViewHolder kept as the view tag, and the page size is set to 15.
 */
package com.belrovia.media.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dugu.gaoqing.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChangerGrideViewAdapter extends CommonAdapter {

	public SearchChangerGrideViewAdapter() {
		super();
	}

    public SearchChangerGrideViewAdapter(Activity context) {
		super(context);
	}

	/** SearchActivity asks for 15 titles a page. */
	@Override
	public int getPageSize() {
		return 15;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			if (inflater == null) {
				return null;
			}
			convertView = inflater.inflate(R.layout.search_changer_items, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_gridview_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With no data the view comes back unfilled, and a reused view keeps its previous title.
		if (mDatas != null && mDatas.length() > 0) {
			try {
				JSONObject data = mDatas.getJSONObject(position);
				// getString throws when title is missing, and the catch below then leaves the
				// reused cell's old title on screen.
				String title = data.getString("title");
                holder.name.setText(title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
	
	
	class ViewHolder {

		TextView name;
	}

}
