/*
 * Compares dotted version strings, reads the installed app's version name, and tests strings for
 * blankness.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {
	/**
	 * 将版本号按"."分割，依次比较对应位数的字符串长度和大小
	 * 
	 * @param verstr1
	 *            版本号字符串1
	 * @param verstr2
	 *            版本号字符串2
	 * @return 版本1较大时返回正数；版本2较大时返回负数；两者相等时返回0
	 * @throws Exception
	 *             参数为null时
	 */
	public static int compareVersion(String verstr1, String verstr2)
			throws Exception {

		if (verstr1 == null || verstr2 == null) {

			throw new Exception("compareVersion error:illegal params.");
		}

		String[] versionArr1 = verstr1.split("\\.");
		String[] versionArr2 = verstr2.split("\\.");
		int idx = 0;
		int minLength = Math.min(versionArr1.length, versionArr2.length);
		int diff = 0;

		// Each segment compares by length first, then by text, so digit segments compare
		// numerically: "1.10" against "1.9" stops at lengths 2 − 1 = 1. If all shared segments
		// match, the difference in segment counts decides: "1.2.0" against "1.2" gives 1.
		while (idx < minLength
				&& (diff = versionArr1[idx].length()
						- versionArr2[idx].length()) == 0
				&& (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
			++idx;
		}

		diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
		return diff;
	}

	/**
	 * 获取当前版本信息
	 * 
	 * @return Version
	 */
	public static String getVersionName(Context ctx) {
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Returned when the package manager has no entry for this package.
		return "Unknown";
	}

	public static boolean isBlank(String str) {
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}
}
