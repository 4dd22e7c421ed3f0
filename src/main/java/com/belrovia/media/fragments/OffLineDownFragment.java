/*
 * Shows the list of unfinished offline downloads and lets the user start, pause, delete or play
 * each one. The list lives in mData, a list of string maps that is loaded through CacheCleaner and
 * saved back after each change. Row clicks drive the P2P object from XGApplication, and the shared
 * XGApplication fields (lastUrl, runningPosition, isOfflineMode, isLoading) record the one task
 * that is running. A background thread started in onCreateView posts MSG_UPDATE_TASK once a second
 * while isLoading is true, and the handler then polls that task's sizes, redraws its row and moves
 * it to the downloaded list when it completes. A receiver registered in onCreate reloads or clears
 * the list on offlineAction broadcasts, and onDestroy stops the thread and unregisters that
 * receiver.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.FileSizeFormatter;
import com.belrovia.media.ui.LogCatHelper;
import com.belrovia.media.ui.NetworkUtils;
import com.belrovia.media.ui.PrefsUtils;
import com.belrovia.media.ui.StorageUtils;
import com.belrovia.media.views.RemindDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 离线界面
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class OffLineDownFragment extends Fragment{
	String TAG="OffLineDownFragment";
	// Each row map holds strings under tid, url, movieId, title, info, speed_info, percent and
	// running; percent is written on a 0 to 1000 scale and running as "stopped", "started" or
	// "finished".
	public List<Map<String, String>> mData;
	public List<MyAdapter.ViewHolder> mHolderArrayList;
	public MyAdapter mAdapter;
	public ListView mListView=null;
	public boolean isInit = false;
	private int currentTid = -1;
	private String currentAddress = null;
	public boolean flag = false;    //是否继续下载
	int currentPosition;
	Activity mHomeActivity;
	// Downloaded and total byte counts from the most recent poll in updateProgressPartly; the
	// pause and start handlers format them into the info text of the row they stop.
	long dsize = 0;
	long fsize = 0;
	private long tsize = 0, totalSize = 0;
	// The polling loop checks this before each pass; onDestroy clears it, so the thread ends after
	// its current sleep.
	boolean threadRun = true;
	private MyBroadCast mBroadCast = null;
	private static final int MSG_UPDATE_TASK = 4;
	// Acts on the int extra "type" of an offlineAction broadcast: 0 only redraws, 1 reloads mData
	// and passes type 1 on through historyAction, and 2 clears the cache before reloading; any
	// other value, including the default -1, does nothing.
	public class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			System.out.println("================type:="+type);
			System.out.println("======广播已经接收到了=======");
			System.out.println("=================");
			if(type==0){
				mAdapter.notifyDataSetChanged();
			}else if(type==1){
				// Replacing the mData field is enough for the adapter, which reads the field on
				// every getCount and getView call.
				mData = CacheCleaner.getDownloadingList(mHomeActivity);
				mAdapter.notifyDataSetChanged();
				Intent intent1 = new Intent(BroadcastActions.historyAction);
				intent1.putExtra("type", 1);
				mHomeActivity.sendBroadcast(intent1);
			} else if(type==2){
				Log.e("=================", "");
				CacheCleaner.clearCache(mHomeActivity);
				mData = CacheCleaner.getDownloadingList(mHomeActivity);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// Must run after onCreate has loaded mData, since the adapter's getCount reads mData.size() as
	// soon as the list asks for rows.
	private void initListView(View view){
		mListView = (ListView) view.findViewById(R.id.fragment_offline_lv);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}
	// Draws rows straight from mData; getItem returns the position itself, not the row map.
	public class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			Log.v(TAG,"getItem()--"+position);
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mHomeActivity).inflate(R.layout.item_downloading, parent,false);
				holder.layout_cover = (Button) view.findViewById(R.id.item_offline_layoutcover);
				holder.title = (TextView) view.findViewById(R.id.item_offline_name);
				holder.percent = (ProgressBar) view.findViewById(R.id.item_offline_progress);
				holder.layout_run = (LinearLayout) view.findViewById(R.id.item_offline_layoutrun);
				holder.iv_run = (ImageView) view.findViewById(R.id.item_offline_ivrun);
				holder.tv_run = (TextView) view.findViewById(R.id.item_offline_tvrun);
				holder.layout_delete = (LinearLayout) view.findViewById(R.id.item_offline_layoutdelete);
				holder.speed_info = (TextView) view.findViewById(R.id.item_offline_speed);
				holder.info = (TextView) view.findViewById(R.id.item_offline_free);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
				view.setTag(holder);
			}
			Map<String, String> map = mData.get(position);
			// tid and percent must be numeric strings, because Integer.valueOf throws
			// NumberFormatException on anything else.
			holder.tid = Integer.valueOf(map.get("tid"));
			holder.position = position;
			holder.address = map.get("url");
			holder.movieId = map.get("movieId");
			holder.title.setText(map.get("title"));
			holder.info.setText(map.get("info"));
			holder.speed_info.setText(map.get("speed_info"));
			holder.percent.setProgress(Integer.valueOf(map.get("percent")));
			
			// Only "stopped" and "started" change the icon and label; with any other value the
			// recycled view keeps its old ones, and both branches of the run click do nothing.
			final String s = map.get("running");
			if (s.equals("stopped")) {
				holder.iv_run.setBackgroundResource(R.mipmap.icon_play);
				holder.tv_run.setText("开始下载");
			} else if(s.equals("started")) {
				holder.iv_run.setBackgroundResource(R.mipmap.icon_pause);
				holder.tv_run.setText("暂停下载");
			}
			
			holder.layout_run.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (s.equals("started")) {	//如果处于启动状态，则停止下载该任务并更改各数据
						try {
							// The P2P methods take the URL as GBK-encoded bytes; a missing
							// encoding is only printed, and the handler goes on to mark the row
							// stopped anyway.
							XGApplication.getP2PClass().stopTask(holder.address.getBytes("GBK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Clearing these shared fields stops the polling thread from posting
						// updates (isLoading) and tells the other handlers that no task is
						// running.
						XGApplication.lastUrl = null;
						currentPosition = -1;
						XGApplication.isOfflineMode = false;
						XGApplication.runningPosition = -1;
						XGApplication.isLoading = false;
						
						Map<String, String> map = mData.get(position);
						map.put("running", "stopped");
						map.put("speed_info", "--KB/s");
						map.put("info", FileSizeFormatter.formatSize(dsize)+ "/" + FileSizeFormatter.formatSize(fsize));
						
						
						// Guards the division: with dsize 300 and fsize 1200 the percent is
						// 1000*300/1200 = 250. The product is a long, so large files don't
						// overflow int before the division.
						if (fsize==0)
							map.put("percent", "0");
						else
							map.put("percent", ((int)((1000 * dsize) / fsize))+"");
						// Saved after every state change so that a later reload from CacheCleaner
						// sees the same rows and states.
						CacheCleaner.saveDownloadingList(mData, mHomeActivity);
						mAdapter.notifyDataSetChanged();
						
						// Reports the pause to the analytics event OFFLINE_EVENT with
						// OFFLINE_PAUSE as its parameter.
						HashMap<String, String> mHashMap=new HashMap<String,String>();
						mHashMap.put(AppConstants.OFFLINE_PAUSE, AppConstants.OFFLINE_PAUSE);
						MobclickAgent.onEvent(mHomeActivity, AppConstants.OFFLINE_EVENT, mHashMap);
						
						} else if (s.equals("stopped")) {	//处于停止状态则开始下载
							// With no network the click only logs, and the row stays stopped.
							if (!NetworkUtils.isNetworkAvailable(mHomeActivity)) {
								KJLoger.debug("网络中断");
								}else if (PrefsUtils.getBoolean(mHomeActivity, "isOpen")|| NetworkUtils.isWifi(mHomeActivity)) {	//允许非WiFi下载或处于WiFi环境
							try {
								// Only one offline task runs at a time: the previous one is
								// stopped and its row, found through runningPosition, is marked
								// stopped before the new task starts.
								if (XGApplication.isOfflineMode) {   //如果已有离线任务在下载，则暂停前面的下载任务
									// Relies on lastUrl being non-null whenever isOfflineMode is
									// true; each place here that sets isOfflineMode true also sets
									// lastUrl.
									XGApplication.getP2PClass().stopTask(XGApplication.lastUrl.getBytes("GBK"));
									
									Map<String, String> map = mData.get(XGApplication.runningPosition);
									map.put("running", "stopped");
									map.put("speed_info", "--KB/s");
									map.put("info", FileSizeFormatter.formatSize(dsize)+ "/" + FileSizeFormatter.formatSize(fsize));


									if (fsize == 0)
										map.put("percent", "0");
									else
										map.put("percent", ((int) ((1000 * dsize) / fsize)) + "");
								}
								
								// The start result is only logged, and the row is marked started
								// whatever it returns.
								KJLoger.debug("下载返回值 = " + XGApplication.getP2PClass().startTask(holder.address.getBytes("GBK")));
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// runningPosition is the list position of the running task; the polling
							// thread and the delete handler index mData with it.
							currentPosition = position;
							XGApplication.lastUrl = holder.address;
							// Setting isLoading lets the polling thread begin posting progress
							// updates for this row.
							XGApplication.isLoading = true;
							XGApplication.runningPosition = position;
							flag = true;
							XGApplication.isOfflineMode = true;
							mData.get(position).put("running", "started");    //更改下载状态
							mAdapter.notifyDataSetChanged();
							CacheCleaner.saveDownloadingList(mData, mHomeActivity);
							Map<String, String> mHashMap=new HashMap<String,String>();
							mHashMap.put(AppConstants.OFFLINE_START, AppConstants.OFFLINE_START);
							MobclickAgent.onEvent(mHomeActivity, AppConstants.OFFLINE_EVENT, mHashMap);
						}
					}
				}
			});
			holder.layout_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletion happens only after the user confirms in the dialog; cancelling just
					// dismisses it.
					final RemindDialog.Builder builder = new RemindDialog.Builder(mHomeActivity);
					builder.setTitle("提示").setMessage("确定删除该记录吗?")
							.setNegtive("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositive("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										Log.v(TAG, holder.address+"..."+XGApplication.lastUrl+".."+XGApplication.isOfflineMode);
										// Deleting the running task stops it first and clears
										// every shared running field, so polling stops.
										if ((XGApplication.isOfflineMode) && (holder.address.equals(XGApplication.lastUrl))) {
											XGApplication.getP2PClass().stopTask(XGApplication.lastUrl.getBytes("GBK"));
											
											flag = false;
											currentPosition = -1;
											XGApplication.lastUrl = null;
											XGApplication.runningPosition = -1;
											XGApplication.isLoading = false;
											XGApplication.isOfflineMode = false;
										} else if (XGApplication.isOfflineMode && (position < XGApplication.runningPosition) ) {
											XGApplication.runningPosition--;	//被删除的记录位于正在下载的记录之前，下载位置前移
										}
										// Removed only after runningPosition has been adjusted
										// against the old indexes.
										mData.remove(position);
										
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									try {
										// deleteTask is called for every deleted row, whether or
										// not it was running.
										XGApplication.getP2PClass().deleteTask(holder.address.getBytes("GBK"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									CacheCleaner.saveDownloadingList(mData, mHomeActivity);
									mAdapter.notifyDataSetChanged();

									HashMap<String, String> mHashMap = new HashMap<String, String>();
									mHashMap.put(AppConstants.OFFLINE_DELETE, AppConstants.OFFLINE_DELETE);
									MobclickAgent.onEvent(mHomeActivity, AppConstants.OFFLINE_EVENT, mHashMap);
								}
							}).createDialog().show();
				}
			});
			holder.layout_cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the cache, plays the URL with movieId parsed as an int, then sends
					// type 0 on offlineAction, which this fragment's own receiver turns into a
					// redraw.
					CacheCleaner.clearCache(getActivity());
					CacheCleaner.playUrl(holder.address, getActivity(), Integer.parseInt(holder.movieId));
					Intent intent = new Intent(BroadcastActions.offlineAction);
					intent.putExtra("type", 0);
					getActivity().sendBroadcast(intent);

					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put(AppConstants.OFFLINE_PLAY, AppConstants.OFFLINE_PLAY);
					MobclickAgent.onEvent(mHomeActivity, AppConstants.OFFLINE_EVENT, mHashMap);
				}
			});
			return view;
		}
		 
		 /**
		  * Caches the row's views plus its data (tid, address, movieId, position) filled in by
		  * getView; the click listeners read address from it.
		  */
		 public final class ViewHolder {
			public Button deleteBtn;
			public Button playBtn;
			public Button runBtn;
			public TextView info;
			public ProgressBar percent;
			public boolean running;
			public String address;
			public TextView title;
			public TextView speed_info;
			public int tid;
			public int position;
			public String movieId;
			public ImageView iv_cover ,iv_run;
			public TextView tv_run;
			public Button layout_cover;
			public LinearLayout layout_delete,layout_run;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mHomeActivity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = CacheCleaner.getDownloadingList(mHomeActivity);
		
		// Resets every started row to stopped so none shows as running at creation, and saves the
		// list back. Each row must hold a running value, because equals is called on it.
		for(Map<String, String> m: mData){
			if(m.get("running").equals("started")){
				m.put("running", "stopped");
			}
		}
		CacheCleaner.saveDownloadingList(mData, mHomeActivity);
		KJLoger.debug("mData = " + mData);

		mBroadCast = new MyBroadCast();
		IntentFilter intentFilter = new IntentFilter(BroadcastActions.offlineAction);
		// From API 33 (TIRAMISU) the flag overload is used; RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mHomeActivity.registerReceiver(mBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mHomeActivity.registerReceiver(mBroadCast, intentFilter);
		}
		totalSize = StorageUtils.getTotalStorageSize(mHomeActivity);

		// Starts LogCatHelper's logging, with its directory created first.
		LogCatHelper.createLogDir(mHomeActivity);
		LogCatHelper logCatHelper = LogCatHelper.getInstance(mHomeActivity);
		logCatHelper.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// Each new view also starts a new polling thread, after the adapter is bound.
		View view = layoutInflater.inflate(R.layout.fragment_downloading, viewGroup, false);
		initListView(view);
		startThread();
		return view;
	}
	
	 // Waits two seconds, then checks isLoading once a second, and sends work to mUpdateHandler
	 // instead of touching views from this thread. Any exception, including an interrupted sleep,
	 // is printed and ends the loop.
	 private void startThread() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						while (threadRun) {
							if (XGApplication.isLoading) {
								PrefsUtils.getBoolean(mHomeActivity,"isOpen");
								SystemTool.checkNet(mHomeActivity);
								mUpdateHandler.obtainMessage(MSG_UPDATE_TASK).sendToTarget();
							}
							// 未在下载时同样等待，避免空转
							Thread.sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	 
	 // Polls the running task's sizes by its row's tid in mData, so a row off screen still moves to
	 // the downloaded list when it completes. Only an on-screen row is redrawn here; off-screen rows
	 // are refreshed by getView when they are rebound. dsize and fsize keep this task's sizes,
	 // which the pause and start handlers reuse.
	 final void updateProgressPartly(int taskPosition) {
			Log.v(TAG, "taskPosition == " + taskPosition);
			int firstPosition = mListView.getFirstVisiblePosition();
			// The range check skips runningPosition -1 and any index that is out of date after
			// rows were removed.
			if ((taskPosition >= 0) && (taskPosition < mData.size())) {
				// ListView children are indexed from the first visible row: list position 7 with
				// first visible position 5 is child 2. An off-screen row has no child (null).
				View view = mListView.getChildAt(taskPosition - firstPosition);
				// A visible child whose tag is not a ViewHolder is skipped entirely, including the
				// completion check.
				if (view == null || view.getTag() instanceof MyAdapter.ViewHolder) {
					MyAdapter.ViewHolder viewHolder = view == null ? null : (MyAdapter.ViewHolder) view.getTag();
					int tid = Integer.valueOf(mData.get(taskPosition).get("tid"));
					dsize = XGApplication.getP2PClass().getDownloadedSize(tid);
					fsize = XGApplication.getP2PClass().getFileSize(tid);
					Log.v(TAG, "speed_info==" + dsize + "/" + fsize + "..." + XGApplication.getP2PClass().getSpeed(tid)); 
					// Completion needs equal sizes and a known total, for example 5000 of 5000
					// bytes; 0 of 0 does not count as done.
					if ((dsize == fsize) && (fsize != 0) ) {			//说明已经下载完毕，修改对应的各项值后，把记录放置于"已下载"的集合中，同时发送广播
							flag = false;
						currentPosition = -1;
						XGApplication.lastUrl = null;
						XGApplication.isOfflineMode = false;
						XGApplication.runningPosition = -1;
						XGApplication.isLoading = false;
						Map<String, String> map = mData.get(taskPosition);
						map.put("speed_info", "下载完成");
						map.put("running", "finished");
						map.put("info", FileSizeFormatter.formatSize(dsize) + "/" + FileSizeFormatter.formatSize(fsize));
						// percent 1000 is full on the 0 to 1000 scale, and tid -1 marks the row as
						// having no live task.
						map.put("percent", "1000");
						map.put("tid", "-1");
						
						// The finished row is added to the downloaded list and saved before it
						// leaves the downloading list, so a stop between the two saves leaves it
						// in both lists rather than in neither.
						ArrayList<Map<String, String>> already = CacheCleaner.getDownloadedList(mHomeActivity);
						already.add(map);
						CacheCleaner.saveDownloadedList(already, mHomeActivity);
						
						// remove(Object) drops the first row equal to this map, which is the same
						// map read at taskPosition.
						mData.remove(map);
						mAdapter.notifyDataSetChanged();
						CacheCleaner.saveDownloadingList(mData, mHomeActivity);

						// Tells listeners on alreadyDownAction that the downloaded list has a new
						// row.
						Intent intent = new Intent(BroadcastActions.alreadyDownAction);
						mHomeActivity.sendBroadcast(intent);

					} else if (viewHolder != null) {
						// getSpeed is formatted as a per-second rate.
						viewHolder.speed_info.setText(FileSizeFormatter.formatSize(XGApplication.getP2PClass().getSpeed(tid)) + "/s");
						// A zero total becomes 1 so the percent division below can't divide by
						// zero.
						if(fsize==0) fsize=1;
						viewHolder.percent.setProgress((int) ((1000 * dsize) / fsize));
						viewHolder.info.setText(FileSizeFormatter.formatSize(dsize) + "/" + FileSizeFormatter.formatSize(fsize));
					}
				}
			}
		}
	
	 // Reads runningPosition when the message is handled, not when it was posted, so a start,
	 // pause or delete in between is taken into account.
	 public Handler mUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_TASK:
					updateProgressPartly(XGApplication.runningPosition);
					break;
				}
			};
		};
	 

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hands the activity's launch intent to CacheCleaner once the view exists.
		CacheCleaner.handleIntent(mHomeActivity.getIntent(), mHomeActivity);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Clearing threadRun ends the polling loop, and the receiver is unregistered to match its
		// registration in onCreate.
		flag = false;
		threadRun = false;
		LogUtils.e("离线是否停止");
		mHomeActivity.unregisterReceiver(mBroadCast);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogUtils.e("下载界面View被销毁了");
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG,"onActivityResult");
		// Reloads the list from storage and sets isLoading so polling resumes, then sends
		// historyAction with no type extra.
		mData = CacheCleaner.getDownloadingList(mHomeActivity);
		Log.v(TAG,"mData size--"+mData.size());
		mAdapter.notifyDataSetChanged();
		XGApplication.isLoading = true;	//更新离线数据的结构发生改变之后，更改加载标识位，方便 startThread()函数中的代码块调用，从而动态改变进度条
		Intent intent = new Intent(BroadcastActions.historyAction);
		mHomeActivity.sendBroadcast(intent);
	}
}
