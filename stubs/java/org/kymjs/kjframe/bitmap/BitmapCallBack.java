// Stand-in for KJFrame's BitmapCallBack (the library is not served): KJBitmap.display's result,
// on the main thread.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public class BitmapCallBack {

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(Exception e) {
    }
}
