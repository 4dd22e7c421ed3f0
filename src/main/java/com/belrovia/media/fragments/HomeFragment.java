/*
 * Builds the home screen: an image carousel above a drawer that holds a list of playable entries.
 * onViewCreated locks the drawer closed, sets the list adapter, wraps the carousel adapter in the
 * infinite-loop adapter and posts to the search URL. On a non-blank reply it loads the images and
 * only then attaches the pager adapter. The carousel adapter gets mHandler, and a message to it
 * opens the drawer and fills the list from a JSON array under "xiguaUrl". Tapping a list entry
 * closes the drawer and plays the part of its text after the first "$".
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belrovia.media.adapters.InfiniteLoopViewPagerAdapter;
import com.belrovia.media.adapters.LoopViewPagerAdapter;
import com.belrovia.media.adapters.MoviesListAdapter;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.views.InfiniteLoopViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint({"NewApi", "ValidFragment"})
public class HomeFragment extends Fragment {

    @ViewInject(R.id.id_drawerlayout)
    DrawerLayout mDrawerLayout;

    @ViewInject(R.id.id_lv)
    private ListView list;

    // Set from getActivity() in onCreate, so it is available to onViewCreated and the callbacks.
    private FragmentActivity mContext;

    @ViewInject(R.id.view_pager)
    InfiniteLoopViewPager viewPager;

    MoviesListAdapter listAdapter;

    InfiniteLoopViewPagerAdapter pagerAdapter;

    // Static, so its value is shared by every instance; only the drawer listener changes it.
    static boolean isOpenState = false;

    LoopViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    // Opening the drawer in code still works while the lock mode is LOCKED_CLOSED, because the
    // lock only blocks user gestures; if the JSON fails to parse, the drawer still opens but the
    // list keeps its old contents.
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mDrawerLayout.openDrawer(Gravity.LEFT);
            String xiguaUrl = msg.getData().getString("xiguaUrl");
            try {
                JSONArray jsonArray = new JSONArray(xiguaUrl);
                listAdapter.refreshJsonArray(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, null);
        // Fills the @ViewInject fields and binds the @OnItemClick method against the inflated
        // view, so those fields are null until this runs.
        ViewUtils.inject(this, v); // 注入view和事件
        return v;
    }

    @OnItemClick(R.id.id_lv)
    private void listOnItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
        // Each entry is a string split on a literal "$" (escaped because split takes a regex),
        // e.g. "A$B" plays "B"; an entry without "$" throws ArrayIndexOutOfBoundsException.
        String s = (String) listAdapter.getItem(position);
        mDrawerLayout.closeDrawers();
        String url = s.split("\\$")[1];
        CacheCleaner.playUrl(url, mContext, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Users cannot swipe the drawer open, so only the handler message opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int n) {
                KJLoger.debug("Drawer状态改变了");
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
                KJLoger.debug("Drawer正在滑动");
            }

            @Override
            public void onDrawerOpened(View arg0) {
                KJLoger.debug("Drawer打开了");

                isOpenState = true;
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // The lock is set again after every close, so the drawer stays closed to gestures
                // after being opened in code.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                KJLoger.debug("Drawer关闭了");
                isOpenState = false;
            }
        });

        listAdapter = new MoviesListAdapter(mContext);
        list.setAdapter(listAdapter);

        /**
         * 加载滚动的图片
         */
        adapter = new LoopViewPagerAdapter( mContext);
        adapter.setHandler(mHandler);
        // The infinite-loop adapter wraps the image adapter, so images set on adapter appear
        // through pagerAdapter.
        pagerAdapter = new InfiniteLoopViewPagerAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        XGApplication.getKJHttp().post(getString(R.string.search_url),null,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Log.e("HomeFragment---", " t" + t + "\n");
                        // A blank reply is skipped, and a parse failure leaves the pager without
                        // an adapter, so the carousel stays empty in both cases.
                        if (!StringUtils2.isEmpty(t.trim())) {
                            String datas = ResponseDecoder.decode(t);
                            try {
                                JSONArray jsonArray = new JSONArray(datas);
                                Log.e("HomeFragment---", "datas" + datas + "\njsonArray:" + jsonArray.toString());
                                adapter.setImages(jsonArray);
                                viewPager.setAdapter(pagerAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

}
