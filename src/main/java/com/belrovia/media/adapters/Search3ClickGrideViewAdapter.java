/*
 * Builds one grid cell per search result from the JSON records held in the inherited mDatas,
 * showing a poster plus name, actor, director, year, area and rank. getView inflates
 * search_3click_items only when no view is handed in for reuse, caches the widgets in a ViewHolder
 * stored as the view's tag, and takes that holder back from the tag on reuse. The poster address
 * is made by putting titlepic into the movies_icon_baseurl format string and passing the result to
 * kjBitmap for display. Cells are filled only once mDatas holds entries.
 */
package com.belrovia.media.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dugu.gaoqing.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

public class Search3ClickGrideViewAdapter extends CommonAdapter {

	public Search3ClickGrideViewAdapter() {
		super();
	}

    public Search3ClickGrideViewAdapter(Activity context) {
		super(context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Without an inflater no cell can be built, so null goes back to the caller instead of
			// a view.
			if (inflater == null) {
				return null;
			}
			convertView = inflater.inflate(R.layout.search_3click_items, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.search_titlepic);
            holder.search_name = (TextView) convertView.findViewById(R.id.search_name);
            holder.search_actor = (TextView) convertView.findViewById(R.id.search_actor);
            holder.search_director = (TextView) convertView.findViewById(R.id.search_director);

            holder.search_year = (TextView) convertView.findViewById(R.id.search_year);
            holder.search_area = (TextView) convertView.findViewById(R.id.search_area);
            holder.search_rank = (TextView) convertView.findViewById(R.id.search_rank);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When mDatas is null or empty, the view is returned unfilled, so a reused view still
		// shows the values of the row it last held.
		if (mDatas != null && mDatas.length() > 0) {
			try {
				// Each field uses optString, so a missing key shows as empty text rather than the
				// recycled row's value.
				JSONObject data = mDatas.getJSONObject(position);

                // A missing titlepic key gives an empty string, so an empty value is put into the
                // format.
                String iconurl= String.format(mContext.getString(R.string.movies_icon_baseurl),data.optString("titlepic"));
                KJLoger.debug("iconUrl = " + iconurl);
                kjBitmap.display(holder.icon, iconurl);

                String search_name = data.optString("name");
                Log.e("122222222name:","" + search_name);
                holder.search_name.setText(search_name);

                String search_actor = data.optString("actor");
                Log.e("122222222actor:","" + search_actor);
                holder.search_actor.setText(search_actor);

                String search_director = data.optString("director");
                Log.e("122222222search_director:","" + search_director);
                holder.search_director.setText(search_director);

                String search_year = data.optString("year");
                Log.e("122222222search_year:","" + search_year);
                holder.search_year.setText(search_year);

                // The area text is read from the diqu key.
                String search_area = data.optString("diqu");
                Log.e("122222222search_area:","" + search_area);
                holder.search_area.setText(search_area);

                String search_rank = data.optString("rank");
                Log.e("122222222search_rank:","" + search_rank);
                holder.search_rank.setText(search_rank);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}
	
	
	/**
	 * Holds the widgets found once per inflated cell, so later binds skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
        ImageView icon;
        TextView search_name;
        TextView search_actor;
       TextView search_director;

        TextView search_datetime;
        TextView search_year;
        TextView search_area;
        TextView search_rank;
	}

}
