package com.belrovia.media.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class RadiosActivity$1 implements View.OnClickListener {
	final RadiosActivity activity;

	RadiosActivity$1(RadiosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Log.e("ACTION_UP点击0---", " ---: ");
		// A tap within 1200 ms of the last accepted one only shows a toast. Otherwise the tap
		// starts or stops the scan, depending on check_up.
		boolean chenc_times = activity.isFastDoubleClick(activity.lastClickTime);

		Log.e("ACTION_UP点击0---", "chenc_times---: " + chenc_times);

		if (!chenc_times) {
			if (!activity.check_up) {
				Log.e("ACTION_UP点击1---", "false---: ");
				activity.showWaveAnimation();
			} else {
				Log.e("ACTION_UP点击2---", "true---: ");
				activity.clearWaveAnimation();
			}
		} else {
			Toast.makeText(activity, "操作过于频繁", Toast.LENGTH_LONG).show();
		}
	}
}
