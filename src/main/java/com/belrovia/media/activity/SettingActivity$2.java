package com.belrovia.media.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.ui.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the confirm handler for the data-usage warning. It is the only shown place that stores
 * "isOpen" as true.
 */
class SettingActivity$2 implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	SettingActivity$2(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.CONFIRM_REMIND, AppConstants.CONFIRM_REMIND);
		MobclickAgent.onEvent(((SettingActivity) activity).mContext, AppConstants.SETTING_PAGE, values);

		// The setting is written only after confirmation. The switch is left alone because the
		// user already checked it before the dialog appeared.
		PrefsUtils.putBoolean(((SettingActivity) activity).mContext, "isOpen", true);
	}
}
