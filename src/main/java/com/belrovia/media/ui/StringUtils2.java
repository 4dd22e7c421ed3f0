/*
 * Null-or-zero-length test for any CharSequence, plus a last-path-segment helper matching
 * FileUtils.getFileName.
 */
package com.belrovia.media.ui;

public class StringUtils2 {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
      }
	
    public static String getFileName(String url) {
      return url.substring(url.lastIndexOf("/") + 1);
    }
}
