package com.belrovia.media.activity;

import android.util.Log;
import android.view.View;

class RadiosActivity$2 implements View.OnClickListener {
	final RadiosActivity activity;

	RadiosActivity$2(RadiosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Log.e("-----back 0 :", "");
		// This is set before finish so mHandler2 ignores any later location result.
		activity.check_back = true;
		activity.finish();
	}
}
