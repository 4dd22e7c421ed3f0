/*
 * Builds a cache directory path under a fixed /mnt/sdcard root and creates any missing folders; it
 * also cuts a URL or path down to its last segment.
 */
package com.belrovia.media.ui;

import java.io.File;

public class FileUtils {
	
	/**
     * 获取App缓存目录
     */
    public static File getCacheDir() {
    	       
        String dirPath;
        
        dirPath = getSdcardPath("dugu" + File.separator + "cache");    

        File dir = new File(dirPath + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取外部存储路径
     */
    public static String getSdcardPath(String relativePath) {
        return File.separator + "mnt" + File.separator + "sdcard" + File.separator + relativePath;
    }
    
    /**
     * 获取简单的文件名
     */
    public static String getFileName(String url) {
        // Without a slash lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
