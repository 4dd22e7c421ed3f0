/*
 * Handles confirmation of the reset: it wipes caches and the saved downloading, played and
 * downloaded lists, releases P2P, and then kills the app process.
 */
package com.belrovia.media.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.belrovia.p2p.P2PClass;

import java.util.ArrayList;

final class ResetClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	ResetClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		CacheCleaner.clearCache(activity);
		CacheCleaner.saveDownloadingList(new ArrayList(), activity);
		CacheCleaner.savePlayRecords(new ArrayList(), activity);
		CacheCleaner.saveDownloadedList(new ArrayList(), activity);
		P2PClass.release();
		// Every step here must run before killProcess, because no code after that call executes.
		MobclickAgent.onKillProcess(activity);
		ToastUtils.showToast(activity, "牛牛初始化成功,请重新进入");
		Process.killProcess(Process.myPid());
	}
}
