/*
 * Turns a byte count into text, with one decimal for KB and MB and two decimals for GB.
 */
package com.belrovia.media.ui;

import java.io.File;

public class FileSizeFormatter {

	public static File externalDir = null, internalDir = null;

	public static String formatSize(long l) {

		// A zero count becomes 1, so 0 prints "0.0 KB". For example, 1536 gives 1536/1024 = 1.5,
		// so "1.5 KB", and 5,000,000 gives about 4.77, which rounds to "4.8 MB".
		float size = l == 0 ? 1 : l;

		if (size == 0.0f)
			return "-- KB";
		// KB以内
		if (size < 1024 * 1024) {
			float f = (Math
					.round(size/1024 * 10)/10f);
			return String.valueOf(f) + " KB";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			float f = (Math.round(size/1024/1024 * 10) / 10f);
			return String.valueOf(f) + " MB";
		} else if (size >= 1024 * 1024 * 1024) {
			float f = (Math.round(size/1024/1024/1024 * 100f) / 100f);
			return String.valueOf(f) + " GB";
		}
		return "-- KB";
	}

}
