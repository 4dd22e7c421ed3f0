package com.belrovia.media.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrovia.media.application.XGApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The carousel's pages: one image per entry ({"title","imgUrl","xiguaUrl":[...]}). A tap sends the
 * handler a Message whose data holds "xiguaUrl", that entry's array as JSON text.
 */
public class LoopViewPagerAdapter extends PagerAdapter {
    private Context context;
    private JSONArray images = new JSONArray();
    private Handler handler;

    public LoopViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** A new ImageView each call: the looping pager may show one entry on several pages at once. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final JSONObject entry = images.optJSONObject(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XGApplication.getKJBitmap().display(imageView, entry.optString("imgUrl"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("xiguaUrl", entry.optString("xiguaUrl"));
                Message msg = handler.obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
