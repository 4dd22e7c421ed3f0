// Stand-in for xUtils 2's LogUtils (the library is not served): error logging to logcat.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content) {
        Log.e("LogUtils", content);
    }
}
