/*
 * Shows the user's play history in a list and keeps it current through a broadcast receiver.
 * onAttach keeps the host activity and loads the records through CacheCleaner, onCreate registers
 * MyBroadCast on that activity for historyAction, and onViewCreated wraps the loaded list in a
 * PlayRecordAdapter. Each historyAction broadcast reloads the records and refreshes the adapter.
 * onActivityResult sets three static XGApplication flags, then sends an offline broadcast and a
 * historyAction broadcast, which this fragment's own receiver also gets.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.belrovia.media.adapters.PlayRecordAdapter;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;

import java.util.List;
import java.util.Map;

//播放记录
@SuppressLint({ "NewApi", "ValidFragment" })
public class PlayingRecordFragment extends BaseFragment {
	@ViewInject(R.id.fragment_offline_lv)
	private ListView mListView;
	private PlayRecordAdapter mAdapter;
	private Activity mHomeActivity;
    private  String name = "PlayingRecordFragment";
    // Loaded in onAttach, before onViewCreated passes it to the adapter; the receiver replaces it
    // with each reload.
    private List<Map<String, String>> mData;
    private  MyBroadCast mBroadCast;
 

    public class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {System.out.println("======================");
            System.out.println("==========为什么接收不到广播=============");
            System.out.println("========================");
            // Reloads the whole list from storage, not just a change, and then gives the adapter
            // the new list; mAdapter is only set once onViewCreated has run.
            mData = CacheCleaner.loadPlayRecords(mHomeActivity);
            mAdapter.updateDatas(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
	protected void getServiceData() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_downloading);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new PlayRecordAdapter(mContext,this,mData);
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.mHomeActivity = activity;
        // onAttach runs before onCreate and onViewCreated, so the adapter is built with data
        // already loaded.
        mData = CacheCleaner.loadPlayRecords(mHomeActivity);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadCast = new MyBroadCast();
        IntentFilter filter = new IntentFilter(BroadcastActions.historyAction);
        // Registered on the activity kept in onAttach, which has already run at this point;
        // onDestroy unregisters it from the same activity.
        mHomeActivity.registerReceiver(mBroadCast, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeActivity.unregisterReceiver(mBroadCast);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XGApplication.isPlaying = true;
        XGApplication.isNightMode = true;
        XGApplication.isLoading = true;
        Intent intent = new Intent(BroadcastActions.offlineAction);
        intent.putExtra("type", 1);
        mContext.sendBroadcast(intent);
        // This fragment's own MyBroadCast also receives this, so the history list reloads after
        // the returned activity.
        mContext.sendBroadcast(new Intent(BroadcastActions.historyAction));
    }

}
