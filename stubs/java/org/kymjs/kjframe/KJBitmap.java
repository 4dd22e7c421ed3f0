// Stand-in for KJFrame's KJBitmap (the library is not served): loads an image address off the
// main thread (GET), decodes it and sets it on the ImageView on the main thread, then calls the
// callback. An empty address, an I/O error, a
// non-2xx status or undecodable bytes give onFailure. When the same ImageView has been given
// another address meanwhile (recycled list rows), the late image is not set.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class KJBitmap {
    // The last address asked for each view (touched on the main thread only).
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    public void display(ImageView imageView, String url) {
        display(imageView, url, new BitmapCallBack());
    }

    public void display(final ImageView imageView, final String url, final BitmapCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        PENDING.put(imageView, url);
        if (url == null || url.trim().isEmpty()) {
            main.post(() -> callBack.onFailure(new IllegalArgumentException("empty image url")));
            return;
        }
        KJHttp.EXECUTOR.execute(() -> {
            try {
                byte[] data = fetch(url);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                main.post(() -> {
                    if (url.equals(PENDING.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                    callBack.onSuccess(bitmap);
                });
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(e));
            }
        });
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = conn.getInputStream()) {
            return KJHttp.readAll(in);
        }
    }
}
