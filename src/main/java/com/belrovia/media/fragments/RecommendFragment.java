/*
 * Shows recommended titles in a pull-to-refresh grid filled from the server. onViewCreated sets
 * the refresh labels, attaches the adapter and a refresh listener, and loads the first page.
 * initDatas builds a signed URL from a timestamp and a token, posts it, decodes the reply with
 * ResponseDecoder and takes its "data" array. A refresh replaces the adapter's items, and any
 * other load appends to them. Tapping a cell opens MovieDetailsActivity with that item's JSON.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belrovia.media.activity.MovieDetailsActivity;
import com.belrovia.media.activity.SearchActivity;
import com.belrovia.media.activity.SettingActivity;
import com.belrovia.media.adapters.GrideViewAdapter;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.TokenUtils;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.zanelove.gridviewpulltorefresh.library.ILoadingLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint({ "NewApi", "ValidFragment" })
public class RecommendFragment extends BaseFragment {
	@ViewInject(R.id.recommend_grid)
	PullToRefreshGridView mGridView;
	GrideViewAdapter mAdapter;

	@Override
	protected void getServiceData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setLayoutId(R.layout.fragment_recommend);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initIndicator();
		mAdapter = new GrideViewAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> v) {
						// 更新时间
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Stamps the current date and time on the header before reloading page 0.
						v.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						initDatas(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> v) {
					}
				});
		initDatas(true);
	}

	protected void initIndicator() {
		// Only pulling from the start is turned on, so onPullUpToRefresh, which does nothing, is
		// not reached from the grid's gestures.
		mGridView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout proxy = mGridView
				.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("刷新...");
		proxy.setRefreshingLabel("正在刷新...");
		proxy.setReleaseLabel("正在刷新...");

		// Labels for the end of the grid are set even though the mode never lets it be pulled from
		// there.
		proxy = mGridView.getLoadingLayoutProxy(
				false, true);
		proxy.setPullLabel("加载更多...");
		proxy.setRefreshingLabel("正在加载...");
		proxy.setReleaseLabel("加载更多...");
	}

	// isRefresh picks both the page and the merge: true asks for page 0 and replaces the items;
	// false asks for count/pageSize, so 36 items with a page size of 18 request page 2 and append
	// to them.
	protected void initDatas(final boolean isRefresh) {
		int mode = 0;
		int pagerIndex = 0;
		// Sent in the URL, while the next page index uses the adapter's own getPageSize, so the
		// two need to agree.
		int pagerSize = 18;
		if (isRefresh) {
			pagerIndex = 0;
		} else {
			pagerIndex = mAdapter.getCount() / mAdapter.getPageSize();
		}

		// The same timestamp goes into both the token and the URL, so it is read once and used for
		// both.
		String timeStamp = DateUtils2.currentTimestamp();
		String token = TokenUtils.createToken(String.format(
				getString(R.string.token), timeStamp));
		// Fills the format string's slots in order: mode 0, 2, page index, page size, "5",
		// timestamp and token; their meaning comes from the order of placeholders in
		// monthly_rank_url.
		String dataUrl = String.format(
				getString(R.string.monthly_rank_url),
				mode, 2, pagerIndex, pagerSize, "5", timeStamp, token);
		Log.e("------88888---", "url: " + dataUrl);
		KJLoger.debug("dataurl 推荐= " + dataUrl);
		kjHttp.post(dataUrl, null, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				KJLoger.debug("获取数据失败!" + strMsg);
				// Also called on failure so the refresh spinner stops.
				mGridView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("------获取到的服务器数据为---", "t: " + t);
				KJLoger.debug("获取到的服务器数据为 = " + ResponseDecoder.decode(t));
				// The reply is decoded a second time here, once for the log line and once for
				// parsing.
				JSONArray array = JsonUtils.getJSONArray(ResponseDecoder.decode(t), "data", null);
				if (isRefresh) {
					mAdapter.refreshJsonArray(array);
				} else {
					mAdapter.addDatas(array);
				}
				mGridView.onRefreshComplete();
			}
		});
	}

	@OnClick(R.id.common_setting)
	private void setting(View v) {
		ActivityLauncher.startActivity(mContext, SettingActivity.class, null);
	}

	@OnClick(R.id.common_search)
	private void recomment_search(View v) {
		ActivityLauncher.startActivity(mContext, SearchActivity.class, null);
	}
	
	@OnItemClick(R.id.recommend_grid)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are cast to JSONObject, and the whole object is passed as a string under "json".
		JSONObject json = (JSONObject) mAdapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("json", json.toString());
		ActivityLauncher.startActivity(mContext, MovieDetailsActivity.class,
				bundle);
	}

}
