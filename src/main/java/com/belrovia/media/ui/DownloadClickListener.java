/*
 * Dialog button handler that closes the update dialog and then starts downloading the APK at the
 * stored URL through UpdateChecker.startDownload.
 */
package com.belrovia.media.ui;

import android.content.DialogInterface;

final class DownloadClickListener implements
        DialogInterface.OnClickListener
{

	final String apkUrl;

	DownloadClickListener(String url) {
		apkUrl = url;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		UpdateChecker.startDownload(apkUrl);
	}
}
