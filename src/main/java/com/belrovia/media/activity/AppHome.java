/*
 * Runs the app's main tabbed screen, where a radio group switches between five content fragments
 * in one container. onCreate starts a log helper, requests runtime permissions, takes a Wi-Fi
 * multicast lock, registers a message receiver and reads stored ad settings. isPlayAds copies the
 * ad JSON into preference flags and strings, and DownloadAD fetches the video ad to the SD card
 * when no non-empty copy exists. setTabSelection and hideFragments share the *IsAdd flags, so each
 * fragment is added once and afterwards only shown or hidden. onDestroy releases the lock and
 * receiver taken in onCreate.
 */
package com.belrovia.media.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.fragments.DownLoadManagerFragment;
import com.belrovia.media.fragments.RankMovieTvFragmnet;
import com.belrovia.media.fragments.RecommendFragment;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.FileUtils;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.LogCatHelper;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

@ContentView(R.layout.apphome)
public class AppHome extends FragmentActivity {
	/**
	 * Set to this activity in onCreate, and passed as the Context to the preference, analytics and
	 * download helpers.
	 */
	public Activity mContext;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Time in milliseconds of the last back press that showed the exit toast, compared against the
	 * next press in onKeyDown.
	 */
	private long exitTime;

	/**
	 * Static flag that is true between onResume and onPause, readable without a reference to the
	 * activity.
	 */
	public static boolean isForeground = false;

	public final String mPageName = "AppHome";

	private MessageReceiver mMessageReceiver;

	/**
	 * The five tab fragments are created once with the activity and reused. The rank, movies and
	 * TV tabs are the same fragment class built with arguments 0, 1 and 2.
	 */
	public DownLoadManagerFragment down = new DownLoadManagerFragment();
	public RecommendFragment recommend = new RecommendFragment();
	public RankMovieTvFragmnet rank = new RankMovieTvFragmnet(0);
	public RankMovieTvFragmnet movies = new RankMovieTvFragmnet(1);
	public RankMovieTvFragmnet tvFragmnet = new RankMovieTvFragmnet(2);

	/**
	 * Acquired in onCreate and released in onDestroy.
	 */
	private WifiManager.MulticastLock lock;

	private String permissionInfo;
	/**
	 * Request code passed to requestPermissions in getPermissions.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;

	private FragmentManager fragmentManager;

	/**
	 * Each flag records whether its fragment has been added to the container. setTabSelection uses
	 * it to choose between add and show, and hideFragments only hides fragments whose flag is set.
	 */
	private boolean tvIsAdd = false;
	private boolean moviesIsAdd = false;
	private boolean downIsAdd = false;

	private boolean recommendIsAdd = false;
	private boolean rankIsAdd = false;

	/**
	 * Stores the ad file under the "duguad" directory on the SD card, using the file name taken
	 * from the URL.
	 */
	private void DownloadAD(final String url) {
		String fileName = FileUtils.getFileName(url);
		String path = FileUtils.getSdcardPath("duguad" + File.separator
				+ fileName);
		final File file = new File(path);
		// 获取广告是否下载成功标志
		PrefsUtils.getBoolean(mContext, "adloaded");

		// 判断文件是否存在
		boolean fileisexist = file.exists();
		KJLoger.debug("文件存在吗??fileisexist = " + fileisexist);
		// 获取文件大小，如果大小为0说明没有下载到
		long fileSize = 0;
		try {
			fileSize = file.length();
		} catch (Exception e) {
			KJLoger.debug("获取文件大小出现异常");
		}
		// A file that exists but has length 0 counts as not downloaded. For example, a zero-byte
		// leftover file sets "adloaded" to false and starts the download again.
		if (fileisexist && fileSize != 0) {
			PrefsUtils.putBoolean(mContext, "adloaded", true);
		} else {
			System.out.println("目前是临时文件，有没有下载");
			// The flag stays false until the download callback reports success. The KJHttp
			// download writes to the same path that was checked above.
			PrefsUtils.putBoolean(mContext, "adloaded", false);
			// 使用KJHttp开启下载
			XGApplication.getKJHttp().download(path, url, new HttpCallBack() {

				// A failed download keeps "adloaded" false, so the next call to isPlayAds retries
				// it.
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					KJLoger.debug(errorNo + "====" + strMsg);
					PrefsUtils.putBoolean(mContext, "adloaded", false);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					KJLoger.debug(count + "====" + current);
				}

				// Marks the ad as available once the whole file has been received.
				@Override
				public void onSuccess(byte[] b) {
					super.onSuccess(b);
					PrefsUtils.putBoolean(mContext, "adloaded", true);
				}
			});
		}
	}

	// 判断是否需要广告，
	public void isPlayAds() {
		// Reads the stored ad JSON. "videoAd" and "pauseAd" are nested JSON strings, and each
		// field falls back to "" or 0 when it is missing.
		String adsJsonString = PrefsUtils.getString(mContext,
				getString(R.string.adsinfo));
		System.out.println("adsJsonString = " + adsJsonString);
		String videoAd = JsonUtils.getString(adsJsonString, "videoAd", "");
		String adPauseJason = JsonUtils.getString(adsJsonString, "pauseAd", "");
		String videoUrl = JsonUtils.getString(videoAd, "videoUrl", "");
		String videoClickWebsite = JsonUtils.getString(videoAd, "adUrl", "");
		String pauseUrl = JsonUtils.getString(adPauseJason, "imgUrl", "");
		String pauseClickWebsite = JsonUtils.getString(adPauseJason, "adUrl",
				"");
		// "show" is an int. Any non-zero value enables that ad; for example, show=0 stores false
		// and show=2 stores true.
		int isShow = JsonUtils.getInt(videoAd, "show", 0);
		int isShowDia = JsonUtils.getInt(adPauseJason, "show", 0);

		if (isShow != 0) {
			PrefsUtils.putBoolean(mContext, "isShowAds", true);
		} else {
			PrefsUtils.putBoolean(mContext, "isShowAds", false);
		}

		if (isShowDia != 0) {
			PrefsUtils.putBoolean(mContext, "isShowDialog", true);
		} else {
			PrefsUtils.putBoolean(mContext, "isShowDialog", false);
		}

		PrefsUtils.putString(mContext, "adsaddress", videoUrl);
		PrefsUtils.putString(mContext, "jumpaddress", videoClickWebsite);
		PrefsUtils.putString(mContext, "pauseIcon", pauseUrl);
		PrefsUtils.putString(mContext, "pauseUrl", pauseClickWebsite);

		// The download is only started when the video URL is non-blank after trimming. The
		// preference strings above are still written when it is empty.
		if (!StringUtils2.isEmpty(videoUrl.trim())) {
			DownloadAD(videoUrl);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning child activity sets these three application-wide flags. It then broadcasts
		// the offline action with type 1 and the history action, so listeners can refresh.
		XGApplication.isPlaying = true;
		XGApplication.isNightMode = true;
		XGApplication.isLoading = true;
		Intent broadcast = new Intent(BroadcastActions.offlineAction);
		broadcast.putExtra("type", 1);
		sendBroadcast(broadcast);

		sendBroadcast(new Intent(BroadcastActions.historyAction));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;

		LogCatHelper.createLogDir(getApplicationContext());
		LogCatHelper.getInstance(getApplicationContext()).start();
		// On API levels below M this call does nothing, because permissions are granted at install
		// time.
		getPermissions();
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		lock = wifi.createMulticastLock("xg wifi");
		lock.acquire();

		isPlayAds();
		// fragmentManager must be assigned before setTabSelection, which begins a transaction on
		// it. Index 0 opens the download tab first.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
		registerMessageReceiver();
		DateUtils2.checkVersionIfDue(mContext);
	}

	@OnRadioGroupCheckedChange(R.id.header)
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Maps the checked radio button to a tab index. Any unlisted id falls back to 1, the
		// recommend tab; for example, R.id.ranking gives 2 and R.id.apphome_tv gives 4.
		int flag = 1;
		switch (checkedId) {
		case R.id.download_manager:
			flag = 0;
			break;

		case R.id.ranking:
			flag = 2;
			break;
		case R.id.apphome_movies:
			flag = 3;
			break;
		case R.id.apphome_tv:
			flag = 4;
			break;

		default:
			break;
		}
		// After the tab switch, the clear-text broadcast is sent on every change.
		setTabSelection(flag);

		sendBroadcast(new Intent(BroadcastActions.clearTextAction));
	}

	@Override
	public void onDestroy() {
		// Undoes the registerReceiver and lock.acquire calls made in onCreate. Without them the
		// receiver would leak and the multicast lock would stay held.
		unregisterReceiver(mMessageReceiver);
		lock.release();
		KJLoger.debug("onDestory杀死进程");
		super.onDestroy();
	}


	public void outBrowserPlay() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 1000 ms exit the app. For example, a press at t=5000 with
			// exitTime=0 shows the toast and stores 5000; a second press at t=5600 gives 600,
			// which is not above 1000, so the activity finishes and the process exits.
			if ((System.currentTimeMillis() - exitTime) > 1000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// finish() is followed by System.exit(0), which ends the whole process and not
				// only this activity.
				finish();
				System.exit(0);

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// *退出app，重新启动app时
		KJLoger.debug("切换后intent" + intent.toString());
		// A new intent delivered to the running activity is passed to CacheCleaner.handleIntent
		// with this activity as context.
		CacheCleaner.handleIntent(intent, mContext);
	}
	@Override
	public void onPause() {
		KJLoger.debug("onPause===============");
		// 友盟
		MobclickAgent.onPause(this);

		// The analytics pause call is paired with the onResume call below.
		isForeground = false;
		super.onPause();

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// The result is only passed to the superclass, so denied permissions are not acted on
		// here.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		KJLoger.debug("onRestart===============");
	}

	@Override
	public void onResume() {
		// Sets the foreground flag before the superclass resume, and clears the application's
		// isUpdating flag after it.
		isForeground = true;
		MobclickAgent.onResume(this);
		super.onResume();
		XGApplication.isUpdating = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		KJLoger.debug("OnStart===============");

	}

	@Override
	public void onStop() {
		super.onStop();
		KJLoger.debug("onStop===============");
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// System-high priority places this receiver ahead of lower-priority receivers for ordered
		// broadcasts of the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public void setTabSelection(int index) {

		Log.e("AppHome:", "启动一个线程操作 点击事件:--- ");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every fragment that has already been added is hidden first, so only the one chosen below
		// is visible when the transaction commits.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// The first visit adds the fragment to R.id.content and sets its flag. Later visits
			// only show it, which keeps the fragment's state between switches.
			if (downIsAdd) {
				transaction.show(down);
			} else {
				transaction.add(R.id.content, down);
				downIsAdd = true;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put(AppConstants.DOWNLOAD_TAB, AppConstants.DOWNLOAD_TAB);
			MobclickAgent.onEvent(mContext, AppConstants.DOWNLOAD_TAB, map);
			break;
		case 2:
			if (rankIsAdd) {
				transaction.show(rank);
			} else {
				transaction.add(R.id.content, rank);
				rankIsAdd = true;
			}
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put(AppConstants.RANK_TAB, AppConstants.RANK_TAB);
			MobclickAgent.onEvent(mContext, AppConstants.RANK_TAB, map1);
			break;
		case 1:
			if (recommendIsAdd) {
				transaction.show(recommend);
			} else {
				transaction.add(R.id.content, recommend);
				recommendIsAdd = true;
			}
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put(AppConstants.RECOMMEND_TAB, AppConstants.RECOMMEND_TAB);
			MobclickAgent.onEvent(mContext, AppConstants.RECOMMEND_TAB, map2);
			break;
		case 3:
			if (moviesIsAdd) {
				transaction.show(movies);
			} else {
				transaction.add(R.id.content, movies);
				moviesIsAdd = true;
			}
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put(AppConstants.MOVIES_TAB, AppConstants.MOVIES_TAB);
			MobclickAgent.onEvent(mContext, AppConstants.MOVIES_TAB, map3);
			break;
		// Index 4 and any other unlisted index open the TV tab.
		default:
			if (tvIsAdd) {
				transaction.show(tvFragmnet);
			} else {
				transaction.add(R.id.content, tvFragmnet);
				tvIsAdd = true;
			}
			Map<String, String> map4 = new HashMap<String, String>();
			map4.put(AppConstants.TV_TAB, AppConstants.TV_TAB);
			MobclickAgent.onEvent(mContext, AppConstants.TV_TAB, map4);
			break;
		}
		// The transaction is committed asynchronously, so the fragment change appears after this
		// method returns.
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction) {
		if (moviesIsAdd) {
			transaction.hide(movies);
		}
		if (recommendIsAdd) {
			transaction.hide(recommend);
		}
		if (rankIsAdd) {
			transaction.hide(rank);
		}
		if (downIsAdd) {
			transaction.hide(down);
		}

		if (tvIsAdd) {
			transaction.hide(tvFragmnet);
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	private void getPermissions() {
		// Location permissions go into the request list only when they are not granted. Storage
		// and phone-state go through addPermission, which also checks whether a rationale should
		// be shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			// addPermission returns true when the permission is already granted or a rationale
			// should be shown. In that case a line is appended to permissionInfo and nothing is
			// added to the request.
			if (addPermission(permissions,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}

			// All missing permissions are asked for in one request, and only if there is at least
			// one.
			if (permissions.size() > 0) {
				requestPermissions(
						permissions.toArray(new String[permissions.size()]),
						SDK_PERMISSION_REQUEST);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList,
			String permission) {
		// 没有获得对应权限且无需说明理由时,添加到列表中,准备批量申请
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
				&& !shouldShowRequestPermissionRationale(permission)) {
			// Returning false tells the caller the permission was queued for the batch request.
			permissionsList.add(permission);
			return false;
		}
		return true;
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents with any other action are ignored. The message and extras extras are read
			// only for MESSAGE_RECEIVED_ACTION.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!VersionUtils.isBlank(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}
