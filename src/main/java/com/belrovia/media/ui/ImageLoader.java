/*
 * Sets up what image loading needs: the app-wide memory cache, a file cache directory, a pool of
 * 10 threads and a target size taken from the screen.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.dugu.gaoqing.R;
import com.belrovia.media.application.XGApplication;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {  
      
    MemoryCache imageCache = XGApplication.getImageCache();
    /**
     * Maps each view to the URL it should show; weak keys let views that are no longer used drop
     * out, and the wrapper serializes access across threads.
     */
    private Map<ImageView, String> pendingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());  
    ExecutorService executor;  
    /**
     * A Handler built with no Looper argument binds to the thread that creates it, so the loader
     * must be created on a thread that has a Looper.
     */
    Handler handler = new Handler();
      
    private int imageSize;
    private static String tag = "ImageLoader";
    LazyListDirectory fileCache;
	private Context context;
    public Bitmap placeholderBitmap = null;  
    private int placeholderRes = R.color.color_point_normal;  
  
    public ImageLoader(Context context){  
        fileCache = new LazyListDirectory(context);
        executor = Executors.newFixedThreadPool(10);
        imageSize = DisplayUtils.getImageSize(context);
        this.context = context;
    }  
}
