package com.belrovia.media.ui;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Utility for getting of storage info
 * 
 */
public class StorageUtils {

    /**
     * Returns total external storage size
     *
     * @return storage size in Byte
     */
    public static long getTotalStorageSize(Context context) {
        StatFs mStatfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = mStatfs.getBlockSize();
        long totalBlockSize = mStatfs.getBlockCount();
        // This is total capacity, not free space. 4096-byte blocks × 1,000,000 blocks gives
        // 4,096,000,000 bytes.
        return blockSize * totalBlockSize;
    }

}
