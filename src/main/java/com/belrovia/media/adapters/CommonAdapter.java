package com.belrovia.media.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.belrovia.media.application.XGApplication;

import org.json.JSONArray;
import org.kymjs.kjframe.KJBitmap;

/**
 * A list adapter over a JSONArray; subclasses write getView. Without an activity the inflater is
 * null.
 */
public abstract class CommonAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected JSONArray mDatas = new JSONArray();
    protected Activity mContext;
    protected KJBitmap kjBitmap = XGApplication.getKJBitmap();

    public CommonAdapter() {
    }

    public CommonAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.length();
    }

    /** The array's entry at that position: a JSONObject, or a String for the episode lists. */
    @Override
    public Object getItem(int position) {
        return mDatas.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The page size the callers' load-more paging divides by. */
    public int getPageSize() {
        return 10;
    }

    /** Replaces the items; null empties the list. */
    public void refreshJsonArray(JSONArray datas) {
        mDatas = datas == null ? new JSONArray() : datas;
        notifyDataSetChanged();
    }

    /** Appends the items; null is ignored. */
    public void addDatas(JSONArray datas) {
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                mDatas.put(datas.opt(i));
            }
        }
        notifyDataSetChanged();
    }
}
