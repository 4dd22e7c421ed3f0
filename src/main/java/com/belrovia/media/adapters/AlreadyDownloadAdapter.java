/*
 * Binds a list of string maps to item_record rows: each row shows the map's "title" and the value
 * under infoKey, and a tap hands the map's "url" to CacheCleaner.playUrl with the adapter's
 * activity. The list is held by reference, and updateAdapter swaps it before asking the list view
 * to redraw. The public constructor fixes infoKey to "info", while the package-private one lets
 * PlayRecordAdapter pick another key.
 */
package com.belrovia.media.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.belrovia.media.ui.CacheCleaner;

import java.util.List;
import java.util.Map;

/**
 * The downloaded files: title and sizes; a tap plays the file.
 */
public class AlreadyDownloadAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list itself, not a copy; getCount and getView read it again on every pass.
     */
    private List<Map<String, String>> list;
    // the entry's value shown under its title
    private String infoKey;

    public AlreadyDownloadAdapter(Activity activity, Fragment fragment, List<Map<String, String>> list) {
        this(activity, list, "info");
    }

    /**
     * Package-private, so only adapters in this package, such as PlayRecordAdapter with "time",
     * choose the key that is shown.
     */
    AlreadyDownloadAdapter(Activity activity, List<Map<String, String>> list, String infoKey) {
        this.activity = activity;
        this.list = list;
        this.infoKey = infoKey;
    }

    public void updateAdapter(List<Map<String, String>> list) {
        this.list = list;
        // Tells the attached list view to query getCount and getView again, now against the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent for its layout params but not attached (false); the list
            // view attaches the returned row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_record, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_record_title);
            holder.info = (TextView) convertView.findViewById(R.id.item_record_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's map; the listener is replaced on every
        // bind, so a recycled row never plays the entry it showed before.
        final Map<String, String> map = list.get(position);
        holder.title.setText(map.get("title"));
        holder.info.setText(map.get(infoKey));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheCleaner.playUrl(map.get("url"), activity, 0);
            }
        });
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; there is one per inflated row, stored in
     * that row's tag.
     */
    static class ViewHolder {
        TextView title;
        TextView info;
    }
}
