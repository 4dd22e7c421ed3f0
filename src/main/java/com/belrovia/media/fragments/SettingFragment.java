/*
 * Settings screen. Most rows start another screen: about and help both open
 * AboutAndHelperActivity, told apart by title and flag. The update row starts an update check, and
 * reinitialization shows a reset confirmation. The switch mirrors the "isOpen" preference, read in
 * onViewCreated. Turning it on asks for confirmation before it is saved. Turning it off saves
 * false, and on a mobile connection it also clears the cache and sends an offline broadcast of
 * type 1.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.belrovia.media.activity.AboutAndHelperActivity;
import com.belrovia.media.activity.QuestionFeedBackActivity;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.NetworkUtils;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.ResetDialogHelper;
import com.belrovia.media.ui.UpdateChecker;
import com.belrovia.media.views.RemindDialog;
import com.belrovia.media.views.UISwitchButton;

@SuppressLint({ "NewApi", "ValidFragment" })
public class SettingFragment extends BaseFragment {

    @ViewInject(R.id.layout_config_check)
    UISwitchButton cb;

 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_setting);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        boolean isOpen = PrefsUtils.getBoolean(mContext, "isOpen");
        // Sets the switch from the stored preference, so the screen reflects the saved choice each
        // time its view is built.
        cb.setChecked(isOpen);
	}

	@Override
	protected void getServiceData() {
		
	}

	@OnClick(R.id.layout_normarl_check_update)
	private void CheckVersionClick(View v) {
		// Sets the static flag before the check starts.
		UpdateChecker.showLatestToast = true;
		UpdateChecker.checkUpdate(mContext,
				mContext.getString(R.string.check_version_url));
	}

	@OnClick(R.id.layout_normarl_reinitializing)
	private void ReInitialization(View v) {
		ResetDialogHelper.showResetConfirm(mContext);
	}

	@OnClick(R.id.layout_normarl_about_us)
	private void AboutUSClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "关于我们");
		// Flag 0 with this title selects the about page; the help row opens the same activity with
		// flag 1.
		bundle.putInt("flag", 0);
		ActivityLauncher.startActivity(mContext, AboutAndHelperActivity.class,
				bundle);
	}

	@OnClick(R.id.layout_normarl_use_help)
	private void UseHelperClick(View V) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "使用帮助");
		bundle.putInt("flag", 1);
		ActivityLauncher.startActivity(mContext, AboutAndHelperActivity.class,
				bundle);
	}

	@OnClick(R.id.layout_normarl_questions)
	private void FeedBackClick(View v) {
		ActivityLauncher.startActivity(mContext,
				QuestionFeedBackActivity.class, null);
	}

    @OnCompoundButtonCheckedChange(R.id.layout_config_check)
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Turning the switch on is written to the preference only after the user confirms. Cancel
        // unchecks the switch, which calls this handler again with false, so the off branch also
        // runs. onViewCreated checking it for a stored true asks nothing.
        if (isChecked && !PrefsUtils.getBoolean(mContext, "isOpen")){
            new RemindDialog.Builder(mContext).setTitle("警告")
                    .setMessage("此功能非常耗手机数据流量,确认开启吗?")
                    .setPositive("确认开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The preference becomes true only here, after the user confirms.
                            PrefsUtils.putBoolean(mContext,"isOpen",true);
                        }
                    }).setNegtive("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Puts the switch back, so it does not stay on without a saved true.
                    cb.setChecked(false);
                }
            }).createDialog().show();
        } else if (!isChecked) {
            // Turning the switch off always saves false, whatever the network state.
            PrefsUtils.putBoolean(mContext, "isOpen",false);
            // The cache is cleared and the broadcast sent only when a network is up and it is not
            // Wi-Fi; when offline or on Wi-Fi, only the preference changes.
            if (NetworkUtils.isNetworkAvailable(mContext)
                    && !NetworkUtils.isWifi(mContext)) {
                CacheCleaner.clearCache(mContext);
                Intent intent = new Intent(BroadcastActions.offlineAction);
                intent.putExtra("type", 1);
                // Same offline action and type 1 that PlayingRecordFragment sends after an
                // activity result.
                mContext.sendBroadcast(intent);
            }
        }
    }
}
