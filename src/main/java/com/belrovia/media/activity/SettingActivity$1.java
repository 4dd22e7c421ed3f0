package com.belrovia.media.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the cancel handler for the data-usage warning. It logs CANCEL_REMIND and puts the switch
 * back.
 */
class SettingActivity$1 implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	SettingActivity$1(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.CANCEL_REMIND, AppConstants.CANCEL_REMIND);
		MobclickAgent.onEvent(((SettingActivity) activity).mContext, AppConstants.SETTING_PAGE, values);

		// The user had already checked the switch, so it is reset to off because cancel never
		// stored "isOpen" as true.
		activity.cb.setChecked(false);
	}
}
