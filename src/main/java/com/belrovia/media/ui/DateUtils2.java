/*
 * Formats dates with SimpleDateFormat, turns Unix-second timestamp strings into text, blocks rapid
 * repeat clicks through one static timestamp, and runs an update check at most once per 24 hours.
 * checkVersionIfDue stores the check time in PrefsUtils under "lastchek" as a dateTimePattern
 * string, then later parses it back with that same pattern, so the stored text and the pattern
 * must stay in step.
 */
package com.belrovia.media.ui;

import android.app.Activity;

import com.dugu.gaoqing.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.KJLoger;

public class DateUtils2 {
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	public static String datePattern = "yyyy-MM-dd";

	/**
	 * Seconds, not milliseconds: integer division drops the remaining 0 to 999 ms.
	 */
	public static String currentTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String formatDate(String pattern, Long date) {
		return new SimpleDateFormat(pattern).format(new Date(date));
	}

	public static String formatTimestamp(String timestamp, String pattern) {
		if (timestamp == null || timestamp.isEmpty()
				|| timestamp.equals("null")) {
			return "";
		}

		if (pattern == null || pattern.isEmpty()) {
			pattern = dateTimePattern;
		}
		// Appending "000" turns seconds into milliseconds as text, e.g. "1234" becomes 1234000;
		// input with non-digits makes Long.valueOf throw NumberFormatException.
		return new SimpleDateFormat(pattern).format(new Date(
				Long.valueOf(timestamp + "000")));
	}
	private static long lastClickTime;
	/**
	 * 判断是否是短时间内连续点击
	 */
	public static boolean isDoubleClick(){
		long time = System.currentTimeMillis();
		// lastClickTime starts at 0 and changes only when false is returned, so the 2000 ms window
		// is measured from the last accepted click, not the last attempt.
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 2000) {   
			return true;   
	}     
		lastClickTime = time;   
		return false;
	}
	
	/**
	 * 获取短时间  例如：14-02-06  形式：yy-MM-dd
	 */
	public static String getShortDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");//设置日期格式
		return  sdf.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 距上次检测超过24小时（或从未检测）时检查更新
	 */
	public static void checkVersionIfDue(Activity context) {
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimePattern);
		
		String format = simpleDateFormat.format(date);
		String string = PrefsUtils.getString(context, "lastchek");
		KJLoger.debug("上次检测版本时间 = " + string);
		if(StringUtils2.isEmpty(string)) {
			PrefsUtils.putString(context, "lastchek", format);
			UpdateChecker.showLatestToast = false;
			UpdateChecker.checkUpdate(context,
					context.getString(R.string.check_version_url));
		} else {
			Long timestamp;
			int timeHours = 0;
			try {
				timestamp = simpleDateFormat.parse(string).getTime();
				// Integer division floors to whole hours: 25.9 h gives 25 and triggers a check,
				// while 23.9 h gives 23 and does not. A parse failure leaves timeHours at 0, so no
				// check runs.
				long timeRemaining = (currentTimeMillis - timestamp) / 3600 / 1000;
				timeHours = (int)timeRemaining;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			KJLoger.debug("相隔时间 = " + timeHours);
			if(timeHours >= 24) {
				PrefsUtils.putString(context, "lastchek", format);
				UpdateChecker.showLatestToast = false;
				UpdateChecker.checkUpdate(context,
						context.getString(R.string.check_version_url));
			}
		}
	}
}
