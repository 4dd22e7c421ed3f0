package com.belrovia.media.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.dugu.gaoqing.R;
import com.belrovia.media.application.XGApplication;

import java.io.File;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 下载新版本: fetches the APK named by the apk_download_url extra into external storage, opens the
 * package installer on it and stops.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent.getStringExtra(getString(R.string.apk_download_url));
		final File apk = new File(Environment.getExternalStorageDirectory(), Uri.parse(url).getLastPathSegment());
		XGApplication.getKJHttp().download(apk.getPath(), url, new HttpCallBack() {
			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(FileProvider.getUriForFile(DownloadService.this,
						"com.dugu.gaoqing.fileprovider", apk), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
				stopSelf();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				stopSelf();
			}
		});
		// Not restarted after being killed: the address came with the intent.
		return START_NOT_STICKY;
	}
}
