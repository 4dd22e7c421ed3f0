/*
 * Download manager screen: three tabs (downloading, downloaded, play record) sit over a ViewPager,
 * with a bar under them that slides with the pages, plus a free-space readout with a progress bar.
 * onViewCreated wires the pager, selects tab 0, shows the current storage figures and starts a
 * poller thread. Every 5 seconds the poller reads free space and posts it to mHandler when it
 * changed; the handler refreshes the readout and warns once while space is low. The volatile
 * threadRun and poller fields are shared between the UI thread and the poller; onDestroyView stops
 * it, and XGApplication.isSpaceWarned keeps the warning from repeating.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.activity.AddDownUrlActivity;
import com.belrovia.media.activity.RadiosActivity;
import com.belrovia.media.adapters.MyViewPagerAdapter;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.DisplayUtils;
import com.belrovia.media.ui.FileSizeFormatter;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.StorageUtils;
import com.belrovia.media.views.RemindDialog;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 下载管理fragment
 * 
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DownLoadManagerFragment extends BaseFragment {
	@Override
	protected void getServiceData() {

	}
	
	@ViewInject(R.id.space_available)
	private TextView spaceavail;
	@ViewInject(R.id.fragment_down_nocomplete)
	private TextView tv_nocomplete;
	@ViewInject(R.id.progress_free)
	private ProgressBar mProgressBar;
	@ViewInject(R.id.fragment_down_complete)
	private TextView tv_complete;
	@ViewInject(R.id.fragment_down_record)
	private TextView tv_record;
	@ViewInject(R.id.layout_ib_leidas)
	private LinearLayout layout_ib_leidas;
	@ViewInject(R.id.fragment_down_bar)
	View view_bar;
	@ViewInject(R.id.fragment_down_viewpager)
	private ViewPager mViewPager;

	// Created with no looper argument, so it runs on the looper of the thread that builds the
	// fragment; the poller's messages are therefore handled there and may touch views.
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The poller always sets obj to a boxed long, so this cast matches what it sends.
			long freeSize = (Long) msg.obj;
			KJLoger.debug("可用空间 = " + freeSize + " ,受限制空间 = "
					+ 512 * 1000);
			// The threshold is freeSize/1024 below 512,000; for example, freeSize 400,000,000
			// gives 390,625, which takes the warning branch.
			if ((freeSize / 1024) < 512 * 1000){
				// 已经提示过则不再重复提示
			if(XGApplication.isSpaceWarned || XGApplication.isUpdating){
				setAvail(totalSize, freeSize);
				return ;
			}
			// The flag is set before the dialog so later polls only refresh the display, and the
			// else branch clears it once space recovers, so a later drop warns again.
			XGApplication.isSpaceWarned = true;
			CacheCleaner.clearCache(mContext);
			// 广播通知空间已经不够
			Intent intent = new Intent(BroadcastActions.offlineAction);
			// Other components learn of the low space through this broadcast on offlineAction,
			// with type 1.
			intent.putExtra("type", 1);
			mContext.sendBroadcast(intent);
			new RemindDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("你的手机存储空间不足500MB,会影响影片的观看，请先清除内存空间,退出后重新进入")
					.setPositive("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
		} else {
			 // 空间足够
		XGApplication.isSpaceWarned = false;
		 }
			
			// Both the first-warning path and the enough-space path end here; the already-warned
			// path returned above after doing the same.
			setAvail(totalSize, freeSize);
		}
	};

	// These handlers are bound by ViewUtils.inject in BaseFragment.onCreateView, so they work only
	// once the view has been created.
	@OnClick(R.id.fragment_down_downloading_ib)
	private void AddLoadUrlClick(View v) {
		ActivityLauncher.startActivity(mContext, AddDownUrlActivity.class, null);
	}
	@OnClick(R.id.fragment_down_leidas_ib)
	private void LeidasClick(View v) {
		ActivityLauncher.startActivity(mContext, RadiosActivity.class, null);
	}
	
	
	@OnClick(R.id.fragment_down_edit)
	private void editClick(View v) {
	}
	
	

	// The tab clicks go through changeMenuState, which moves the pager; the pager's onPageSelected
	// then updates the tabs.
	@OnClick(R.id.fragment_down_downloading)
	private void downloadingClick(View v) {
		changeMenuState(0);
	}
	@OnClick(R.id.fragment_down_complete)
	private void downloadedClick(View v) {
		changeMenuState(1);
	}
	@OnClick(R.id.fragment_down_record)
	private void playRecordClick(View v) {
		changeMenuState(2);
	}

	public DownLoadManagerFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be set before the base class inflates it.
		setLayoutId(R.layout.fragment_download);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("销毁fragment=======================");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The poller checks this flag only at the top of its loop, so it may still sleep and post
		// one more change before it ends.
		threadRun = false;
		System.out.println("销毁view555555555555555555555");
	}

	@Override
	public void onPause() {
		super.onPause();
		XGApplication.isNightMode = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 是否显示雷达入口

		String leidaState = PrefsUtils.getString(mContext, AppConstants.KEY_SHOW_LEIDAS,
				"0");
		// Only the stored value "1" shows the radar entry; any other value, or the default "0"
		// when the key is missing, hides it.
		if (leidaState.equals("1")) {
			layout_ib_leidas.setVisibility(View.VISIBLE);
		} else {
			layout_ib_leidas.setVisibility(View.GONE);
		}
		
		
		// 设置Bar的宽度
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				screenWidth / 3, DisplayUtils.dpToPx(mContext,2.0F));
		// One slot per tab: the bar is a third of the screen wide and 2dp high.
		view_bar.setLayoutParams(layoutParam);
		
		// The pages are nested fragments, so they use the child fragment manager.
		mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps all three pages alive from any position, so switching tabs does not
		// recreate them.
		this.mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeMenuState(position);
				
				
				// On a 1080px screen, page 2 moves the bar to 1080*2/3 = 720px.
				ViewHelper.setTranslationX(view_bar,  (screenWidth * position / 3));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 设置bar随着 viewpager中的位置变化而变化
				int currentLocation = screenWidth * position / 3;
				// The bar moves a third as fast as the page; for example, at position 0 with 540px
				// scrolled it sits at 0 + 540/3 = 180px.
				ViewHelper.setTranslationX(view_bar , currentLocation + positionOffsetPixels / 3);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		// The pager is already on page 0 here, so this call goes straight to selecting the tab and
		// sending its event.
		changeMenuState(0);

		// 显示存储卡的信息
		totalSize = StorageUtils.getTotalStorageSize(mContext);
		// Total size comes from StorageUtils and free space from the P2P object; the poller reads
		// free space from the same source.
		long freeSize = XGApplication.getP2PClass().getFreeSpace();
		setAvail(totalSize,freeSize );
		// 开启线程来监控磁盘空间大小,视图销毁时停止
		threadRun = true;
		(poller = new Thread() {
			@Override
			public void run() {
				Message msg = null;
				// Polls every 5 seconds and posts only when the free space changed; oldFree starts
				// at 0, so the first poll posts unless free space is 0.
				// A poller from an earlier view ends once a newer one has started.
				while (threadRun && poller == this) {
					try {
						sleep(5 * 1000);
						msg = Message.obtain();
						long freeSize = XGApplication.getP2PClass().getFreeSpace();
						if (oldFree != freeSize) {
							msg.obj = freeSize;
							msg.what = 1;
							mHandler.sendMessage(msg);
							// oldFree is a field that is not reset when the view is recreated, so
							// a new poller posts only when space differs from the last value any
							// poller saw; onViewCreated has already shown the current value
							// directly.
							oldFree = freeSize;
						}

					} catch (InterruptedException e) {
						// An interrupt only skips that poll; the loop goes on while threadRun is
						// set and this thread is still the current poller.
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}

	/**
	 * 用来设置显示信息状态
	 * 
	 * @param totalSize
	 *            存储卡 总的容量
	 * @param availableSize
	 *            存储卡可用容量
	 */
	public void setAvail(long totalSize, long availableSize) {
		// The text shows only the free space; the progress bar shows the used share.
		String available = FileSizeFormatter.formatSize(availableSize);
		spaceavail.setText(available);
		
			// Progress is the used part in thousandths; with total 32,000 and available 8,000 it
			// is 24,000*1000/32,000 = 750, and a totalSize of 0 throws ArithmeticException from
			// the long division.
			int progress = Math.round((totalSize - availableSize) * 1000L / totalSize);
		    mProgressBar.setProgress(progress);
	}

    // threadRun is set true when a view is created and false when it is destroyed; poller always
    // points to the most recently started polling thread, which lets older ones exit.
    private volatile boolean threadRun = true;
    private volatile Thread poller;
	// totalSize is set in onViewCreated and read later by the handler on each update.
	long totalSize = 0;
	long oldFree = 0;

	/**
     * 每个btn点击时，修改其他两个的状态
     * @param state 需要设置的状态
     */
    final void changeMenuState(int state) {
        // Another page is set first, without animation: its onPageSelected calls back here for
        // that page, so each change selects its tab and sends its event once.
        if (mViewPager.getCurrentItem() != state) {
            mViewPager.setCurrentItem(state, false);
            return;
        }

        // Each case marks exactly one tab selected and logs one MobclickAgent event whose map
        // holds the event name under itself as key.
        switch (state) {
        case 0:
            tv_nocomplete.setSelected(true);
            tv_complete.setSelected(false);
            tv_record.setSelected(false);

            Map<String, String> map=new HashMap<>();
            map.put(AppConstants.EVENT_DOWNLOADING,AppConstants.EVENT_DOWNLOADING);
            MobclickAgent.onEvent(mContext, AppConstants.EVENT_DOWNLOADING,map);
            break;

        case 1:
            tv_nocomplete.setSelected(false);
            tv_complete.setSelected(true);
            tv_record.setSelected(false);
            Map<String, String> map_2=new HashMap<>();
            map_2.put(AppConstants.EVENT_DOWNLOADED,AppConstants.EVENT_DOWNLOADED);
            MobclickAgent.onEvent(mContext, AppConstants.EVENT_DOWNLOADED,map_2);
            break;

        case 2:
            tv_nocomplete.setSelected(false);
            tv_complete.setSelected(false);
            tv_record.setSelected(true);
            Map<String, String> map_3=new HashMap<>();
            map_3.put(AppConstants.EVENT_PLAY_RECORD,AppConstants.EVENT_PLAY_RECORD);
            MobclickAgent.onEvent(mContext, AppConstants.EVENT_PLAY_RECORD,map_3);
            break;

        // States other than 0, 1 and 2 change nothing.
        default:
            break;
        }
    }
	
}
