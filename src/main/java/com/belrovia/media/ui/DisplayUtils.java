/*
 * Static helpers that read the context's display metrics and configuration, for pixel sizes and
 * tablet detection.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否为平板: screen layout size large or bigger
	 */
	public static boolean isPad(Context context) {
		// The mask keeps only the size bits; the size constants rise from small to xlarge, so >=
		// LARGE accepts both large and xlarge.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 图片尺寸: a third of the screen width
	 */
	public static int getImageSize(Context context) {
		// Integer division, so 1080 px and 1081 px both give 360.
		return getScreenWidth(context) / 3;
	}
}
