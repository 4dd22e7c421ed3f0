/*
 * Checks a server for a newer app version. checkUpdate stores the activity and mode, then posts to
 * the URL through the shared KJHttp client. UpdateCallback passes the reply to
 * handleUpdateResponse, which compares versionCode with the installed one and offers a newer
 * version as a dialog or a notification; both lead to DownloadService. Every step reads the static
 * activity, so checkUpdate must run first.
 */
package com.belrovia.media.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.dugu.gaoqing.R;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.services.DownloadService;
import com.belrovia.media.views.RemindDialog;

import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;

public class UpdateChecker {
	/**
	 * Only checkUpdate sets this, and it is static so the callback and dialog handlers, which
	 * receive no context, can reach it.
	 */
	static Activity activity;
	private static int updateMode;
	/**
	 * When true, an up-to-date result also shows a toast; otherwise it is only logged.
	 */
	public static boolean showLatestToast = false;

	public static void checkUpdate(Activity context, String updateUrl) {
		activity = context;
		updateMode = 1;
		requestUpdateInfo(updateUrl);
	}

	public static void showUpdateDialog(String content, final String url) {
		new RemindDialog.Builder(activity).setTitle("发现新版本")
				.setMessage(content)
				.setPositive("立即更新", new DownloadClickListener(url))
				.setNegtive("以后再说", new LaterClickListener()).createDialog()
				.show();
	}

	public static void showUpdateNotification(String content, String url) {
		// 定义通知栏展现的内容信息
		int icon = activity.getApplicationInfo().icon;
		// 定义下拉通知栏时要展现的内容信息
		Intent intent = new Intent(activity, DownloadService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(activity.getString(R.string.apk_download_url), url);
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later notification replace the stored
		// URL extra rather than keep the old one.
		PendingIntent contentIntent = PendingIntent.getService(activity, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(activity)
				.setContentTitle(activity.getString(R.string.newUpdateAvailable))
				.setTicker(activity.getString(R.string.newUpdateAvailable)).setContentText(content)
				.setSmallIcon(icon).setContentIntent(contentIntent).build();

		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(0, notification);
	}

	private static void requestUpdateInfo(String url) {
		XGApplication.getHttpUtils();
		XGApplication.getKJHttp().post(url,
				null, true, new UpdateCallback());
	}

	static void handleUpdateResponse(String response) {
		JSONObject data = JsonUtils.getJSONObject(response, "data", null);

		int version = JsonUtils.getInt(data, "versionCode", 0);
		String content = JsonUtils.getString(data, "content", "");
		String url = JsonUtils.getString(data, "url", "");
		String newVersionName = JsonUtils.getString(data, "versionName", "");
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			// For example, a reply versionCode of 12 against an installed 11 gives 12 > 11 and
			// offers the update, while 11 or lower counts as up to date.
			if (version > info.versionCode) {
				if (updateMode == 2)
					showUpdateNotification(content, url);
				else if (updateMode == 1)
					showUpdateDialog(content, url);
			} else {
				if (showLatestToast)
					ToastUtils.showToast(activity, "当前已经是最新版本");
				KJLoger.debug("当前已经是最新版本" + newVersionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void startDownload(String url) {
		Intent intent = new Intent(activity.getApplicationContext(),
				DownloadService.class);
		// The extra key is the same string resource the notification path uses, so DownloadService
		// reads the URL under one key.
		intent.putExtra(activity.getString(R.string.apk_download_url), url);
		activity.startService(intent);
	}
}
