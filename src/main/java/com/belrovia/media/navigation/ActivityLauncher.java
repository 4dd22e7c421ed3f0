/*
 * Starts an activity of a given class and passes any extras as one Bundle stored under the key
 * "bundle", so the target reads it with getBundleExtra("bundle").
 */
package com.belrovia.media.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {

	/**
	 * 打开新页面
	 * 
	 * @param activity
	 *            当前activity
	 */
	public static <T> void startActivity(Activity activity, Class<T> clazz,
			Bundle extras, boolean needResult) {
		Intent intent = new Intent(activity, clazz);
		if (extras != null) {
			intent.putExtra("bundle", extras);
		}
		// When a result is wanted the request code is always 0, so onActivityResult cannot tell
		// these launches apart by code.
		if (needResult) {
			activity.startActivityForResult(intent, 0);
		} else {
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 打开新页面
	 * 
	 * @param context
	 *            当前context
	 */
	public static <T> void startActivity(Context context, Class<T> clazz,
			Bundle extras) {
		Intent intent = new Intent(context, clazz);
		if (extras != null) {
			intent.putExtra("bundle", extras);
		}
		context.startActivity(intent);
	}

}
