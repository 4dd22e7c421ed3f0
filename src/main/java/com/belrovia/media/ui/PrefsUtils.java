/*
 * Stores and reads strings and booleans in one private SharedPreferences file named by the static
 * prefsName. Each call looks that name up afresh, so changing prefsName redirects every later read
 * and write. The put methods commit synchronously and return commit's success flag. The
 * two-argument getters default to null and false; checkVersionIfDue relies on the null default to
 * detect a first run.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	public static String prefsName = "Sys_info";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences localSP = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = localSP.edit();
		e.putString(key, value);
		return e.commit();
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences localSP = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = localSP.edit();
		e.putBoolean(key, value);
		return e.commit();
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences localSP = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return localSP.getString(key, defaultValue);
	}
	
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences localSP = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return localSP.getBoolean(key, defaultValue);
	}
	
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}
}
