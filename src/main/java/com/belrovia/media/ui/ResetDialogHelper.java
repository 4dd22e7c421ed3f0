/*
 * Shows a confirm dialog warning that reinitializing clears all caches and restarts; cancel only
 * closes it, and confirm runs ResetClickListener.
 */
package com.belrovia.media.ui;

import android.app.Activity;

import com.belrovia.media.views.RemindDialog;

public class ResetDialogHelper {
	public static void showResetConfirm(Activity activity) {
		new RemindDialog.Builder(activity).setTitle("警告")
				.setMessage("重新初始化牛牛会清空您的所有缓存并重启，是否重新初始化牛牛？")
				.setNegtive("取消", new CancelClickListener())
				.setPositive("重新初始化", new ResetClickListener(activity))
				.createDialog().show();
	}
}
