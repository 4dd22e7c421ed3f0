/*
 * Builds and shows a Toast at once; the two-argument form passes Toast.LENGTH_SHORT as the
 * duration.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context ctx, CharSequence msg) {
		showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, CharSequence msg, int length) {
		Toast.makeText(ctx, msg, length).show();
	}
}
