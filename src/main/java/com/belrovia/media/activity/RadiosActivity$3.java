package com.belrovia.media.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class RadiosActivity$3 extends Handler {
	final RadiosActivity activity;

	RadiosActivity$3(RadiosActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 6 is posted by getLocation after get_datas has been filled.
		case 6: {
			if (!activity.check_back) {
				Log.e("address-----222226688", "get_datas:" + activity.get_datas);
				// Non-empty data opens NearFilesActivity only while a scan is still running; if
				// the user already stopped it, the data is dropped. Empty data reports failure and
				// stops the scan.
				if (!activity.get_datas.isEmpty() && !activity.get_datas.equals("") && activity.get_datas != "" && activity.get_datas.length() >= 1) {
					if (activity.check_up) {
						Toast.makeText(activity, "获取资源成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(activity.getApplicationContext(), NearFilesActivity.class);
						intent.putExtra("str_datas", activity.get_datas);
						intent.putExtra("str_lat", activity.lat);
						intent.putExtra("str_lng", activity.lon);
						activity.startActivity(intent); // 启动目标页面
						activity.clearWaveAnimation();
					}
				} else {
					Toast.makeText(activity, "获取资源失败", Toast.LENGTH_SHORT).show();
					activity.clearWaveAnimation();
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
