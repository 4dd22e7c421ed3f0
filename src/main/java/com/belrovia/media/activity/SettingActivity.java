/*
 * Shows the settings screen, where most buttons log an analytics event under the settings page key
 * and then start work elsewhere. That work is a reset confirmation, an update check, or opening
 * the feedback, about or help pages. A switch mirrors the stored "isOpen" preference, loaded by
 * initViews from onCreate. Turning the switch on opens a RemindDialog whose two static listeners
 * either save true or uncheck the switch again. Turning it off saves false, and on a non-Wi-Fi
 * connection it also clears the cache and broadcasts offlineAction with type 1.
 */
package com.belrovia.media.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.NetworkUtils;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.ResetDialogHelper;
import com.belrovia.media.ui.UpdateChecker;
import com.belrovia.media.views.RemindDialog;
import com.belrovia.media.views.UISwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

@ContentView(R.layout.fragment_setting)
public class SettingActivity extends SwipeBackActivity {
	private String name = SettingActivity.class.getSimpleName();

	@ViewInject(R.id.layout_config_check)
	UISwitchButton cb;

	@OnClick(R.id.ReInitialization)
	private void ReInitialization(View view) {
		// 统计
		Map<String, String> values = new HashMap<String, String>();
		// The event is logged before the confirmation appears, so it counts taps and not completed
		// resets.
		values.put(AppConstants.REINIT,AppConstants.REINIT);
		MobclickAgent.onEvent(mContext, AppConstants.SETTING_PAGE, values);

		// 初始化
		ResetDialogHelper.showResetConfirm(mContext);
	}

	@OnClick(R.id.CheckVersion)
	private void CheckVersionClick(View view) {
		// The static flag is set before checkUpdate is called, so it is in place for this check.
		UpdateChecker.showLatestToast = true;
		UpdateChecker.checkUpdate(mContext, mContext.getString(R.string.check_version_url));

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.CHECK_VERSION, AppConstants.CHECK_VERSION);
		MobclickAgent.onEvent(mContext, AppConstants.SETTING_PAGE, values);
	}

	@OnClick(R.id.FeedBack)
	private void FeedBackClick(View view) {
		// 意见反馈
		ActivityLauncher.startActivity(mContext, QuestionFeedBackActivity.class, null);

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.FEEDBACK, AppConstants.FEEDBACK);
		MobclickAgent.onEvent(mContext, AppConstants.SETTING_PAGE, values);
	}

	@OnClick(R.id.AboutUS)
	private void AboutUSClick(View view) {
		Bundle bundle = new Bundle();
		// About and help open the same activity; only the title and "flag" (0 here, 1 for help)
		// tell them apart.
		bundle.putString("title", "关于我们");
		bundle.putInt("flag", 0);
		ActivityLauncher.startActivity(mContext, AboutAndHelperActivity.class, bundle);

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.ABOUT, AppConstants.ABOUT);
		MobclickAgent.onEvent(mContext, AppConstants.SETTING_PAGE, values);
	}

	@OnClick(R.id.UseHelper)
	private void UseHelperClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "使用帮助");
		bundle.putInt("flag", 1);
		ActivityLauncher.startActivity(mContext, AboutAndHelperActivity.class, bundle);
	}

	@OnClick(R.id.back)
	private void BackClick(View view) {
		finish();
	}

	@OnCompoundButtonCheckedChange(R.id.layout_config_check)
	private void onCheckedChanged(CompoundButton btn, boolean checked) {
		// Checking the switch only shows a confirmation. ConfirmRemindListener saves "isOpen" as
		// true on confirm, and CancelRemindListener unchecks the switch on cancel. initViews
		// checking it for a stored true asks nothing.
		if (checked && !PrefsUtils.getBoolean(mContext, "isOpen")) {
			new RemindDialog.Builder(mContext).setTitle("警告").setMessage("此功能非常耗手机数据流量,确认开启吗?").setPositive("确认开启", new ConfirmRemindListener(this)).setNegtive("取消", new CancelRemindListener(this)).createDialog().show();
		} else if (!checked) {
			// Runs for a user uncheck and also for CancelRemindListener's setChecked(false), so a
			// cancelled confirmation also stores false.
			PrefsUtils.putBoolean(mContext, "isOpen", false);
			// With no network only the preference changes, and on Wi-Fi the cache is kept.
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				if (!NetworkUtils.isWifi(mContext)) {
					// 非WiFi网络下直接清除缓存
					CacheCleaner.clearCache(mContext);

					// The broadcast goes out only after the cache clear, carrying type 1.
					Intent intent = new Intent(BroadcastActions.offlineAction);
					intent.putExtra("type", 1);
					mContext.sendBroadcast(intent);
				}
			}

		}
	}

	@Override
	protected void initViews() {
		boolean isOpen = PrefsUtils.getBoolean(mContext, "isOpen");
		// Setting true here reaches onCheckedChanged with a stored true, so no confirmation
		// appears while the screen loads.
		cb.setChecked(isOpen);
		KJLoger.debug("是否开启 = " + isOpen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SettingActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SettingActivity.this);

		// 统计
		Map<String, String> values = new HashMap<String, String>();
		values.put(AppConstants.SETTING_PAGE, AppConstants.SETTING_PAGE);
		MobclickAgent.onEvent(mContext, AppConstants.SETTING_PAGE, values);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Static dialog listeners that reach the switch and mContext through the activity passed in.
	 */
	static class CancelRemindListener implements DialogInterface.OnClickListener {
		final SettingActivity activity;

		CancelRemindListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// 统计
			Map<String, String> values = new HashMap<String, String>();
			values.put(AppConstants.CANCEL_REMIND, AppConstants.CANCEL_REMIND);
			MobclickAgent.onEvent(activity.mContext, AppConstants.SETTING_PAGE, values);

			// This uncheck re-enters onCheckedChanged with false, which stores false and may clear
			// the cache on mobile data.
			activity.cb.setChecked(false);
		}
	}

	static class ConfirmRemindListener implements DialogInterface.OnClickListener {
		final SettingActivity activity;

		ConfirmRemindListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// 统计
			Map<String, String> values = new HashMap<String, String>();
			values.put(AppConstants.CONFIRM_REMIND, AppConstants.CONFIRM_REMIND);
			MobclickAgent.onEvent(activity.mContext, AppConstants.SETTING_PAGE, values);

			// The switch is left as the user's tap set it; only the stored flag changes on
			// confirm.
			PrefsUtils.putBoolean(activity.mContext, "isOpen", true);
		}
	}
}
