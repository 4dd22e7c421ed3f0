/*
 * Picks a cache folder: a LazyList folder on external storage when that storage is mounted,
 * otherwise the app's internal cache directory, and creates the folder if it is missing.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LazyListDirectory {

    private File directory;

    public LazyListDirectory(Context context) {
        // 如果SD卡已经挂在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            directory = new File(Environment.getExternalStorageDirectory(), "LazyList"); // 创建目录
        else
            directory = context.getCacheDir(); // 获取缓存目录
        
        if (!directory.exists())
            directory.mkdirs();
    }
}
