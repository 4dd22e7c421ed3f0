/*
 * Lists past searches as AppPackage records, filling each search_historys_items row with the
 * record's name and times. The adapter keeps the constructor's list by reference, so its count and
 * rows follow the caller's changes to that list. Item ids are just positions.
 */
package com.belrovia.media.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.belrovia.media.database.AppPackage;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AppPackage> historyList;

    public SearchHistoryAdapter(Context context, List<AppPackage> historyList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size() is called on it directly.
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when entries are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_historys_items, parent, false);
            holder.search_history_title = (TextView) convertView.findViewById(R.id.search_history_title);
            holder.search_history_datas = (TextView) convertView.findViewById(R.id.search_history_datas);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the row unbound, so a reused view keeps the title and time of the
        // search it last showed.
        if (historyList.get(position) != null) {
            holder.search_history_title.setText(historyList.get(position).getName());
            holder.search_history_datas.setText(historyList.get(position).getTimes());
        }
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder {
        public TextView search_history_title;
        public TextView search_history_datas;
    }


}
