/*
 * Lists finished downloads. onCreate registers a receiver for the already-downloaded broadcast on
 * the host activity and loads the list from CacheCleaner. onViewCreated triggers a download scan
 * and binds the list to an AlreadyDownloadAdapter. Each broadcast reloads the list and passes it
 * to the adapter, and onDestroy unregisters the receiver that onCreate registered.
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
import com.belrovia.media.adapters.AlreadyDownloadAdapter;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.CacheCleaner;

import java.util.List;
import java.util.Map;

/**
 * 已经完成的下载
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DownloadedFragment extends BaseFragment {
    @Override
    protected void getServiceData() {

    }

    private Activity mHomeActivity;// homeActivity的引用

    @ViewInject(R.id.fragment_offline_lv)
    private ListView mListView;
    private AlreadyDownloadAdapter mAdapter;
    private MyBroadCast mBroadCast;

    public DownloadedFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept here because onCreate, which runs after onAttach, registers the
        // receiver and loads data through it.
        mHomeActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadCast = new MyBroadCast();
        IntentFilter broadFilter = new IntentFilter(
                BroadcastActions.alreadyDownAction);
        // The registration is tied to the activity from onCreate to onDestroy, not to the
        // fragment's view.
        mHomeActivity.registerReceiver(mBroadCast, broadFilter);
        mData = CacheCleaner.getDownloadedList(mHomeActivity);
    }

    private List<Map<String, String>> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This screen reuses the fragment_downloading layout.
        setLayoutId(R.layout.fragment_downloading);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeActivity.unregisterReceiver(mBroadCast);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mData was loaded in onCreate before this scan; a later list comes only through the
        // broadcast.
        CacheCleaner.scanDownloads(mHomeActivity);
        // The adapter receives this fragment as well as the list.
        mAdapter = new AlreadyDownloadAdapter(getActivity(), this, mData);
        mListView.setAdapter(mAdapter);
    }

    public class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("已经完成的fragment收到广播了=============================");
            // The list is reloaded from CacheCleaner on each broadcast; the intent's contents are
            // not read.
            mData = CacheCleaner.getDownloadedList(mHomeActivity);
            mAdapter.updateAdapter(mData);
        }

    }
}
