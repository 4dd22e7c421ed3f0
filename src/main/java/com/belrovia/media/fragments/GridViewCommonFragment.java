/*
 * Shows a paged grid of items fetched from the server, where one int type picks which of nine
 * lists is loaded. onViewCreated creates the adapter, wires pull-down to reload page 0 and pull-up
 * to fetch the next page, then starts the first load. initDatas builds a URL from a format
 * resource with the type's arguments, the page, a timestamp and a token derived from it, and posts
 * it. The decoded "data" array then replaces or extends the adapter, and pull-up is disabled once
 * the adapter holds "total" items. Tapping an item opens MovieDetailsActivity with that item's
 * JSON.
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.belrovia.media.activity.MovieDetailsActivity;
import com.belrovia.media.adapters.GrideViewAdapter;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.TokenUtils;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.zanelove.gridviewpulltorefresh.library.ILoadingLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

@SuppressLint({"NewApi", "ValidFragment"})
public class GridViewCommonFragment extends BaseFragment {

    @ViewInject(R.id.pull_refresh_grid)
    public PullToRefreshGridView mPullRefreshListView;

    public GrideViewAdapter mAdapter;

    // Values 0 to 8 name the list kinds; each only selects the first two numeric arguments and the
    // string argument passed to the URL format in initDatas.
    private static final int TYPE_MONTHLY_RANK = 0;
    private static final int TYPE_RECOMMEND_RANK = 1;
    private static final int TYPE_SOURCE_RANK = 2;

    private static final int TYPE_NEWEST_MOVIE = 3;
    private static final int TYPE_RECOMMEND_MOVIE = 4;
    private static final int TYPE_WEEK_MOVIE = 5;

    private static final int TYPE_NEWEST_TV = 6;
    private static final int TYPE_RECOMMEND_TV = 7;
    private static final int TYPE_WEEK_TV = 8;

    // Read by initDatas, so it must be set through the constructor or setType before onViewCreated
    // triggers the first load.
    private int Type = TYPE_MONTHLY_RANK;

    @Override
    public void getServiceData() {

    }

    // Loads page 0 and replaces the grid when isRefresh is true, otherwise loads the page after
    // the items already held and appends it; mAdapter must exist, so this cannot run before
    // onViewCreated.
    public void initDatas(final boolean isRefresh) {
        // A previous load may have narrowed the mode to pull-down only, so a refresh turns pull-up
        // back on.
        if (isRefresh) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // The page comes from integer division of the current count, e.g. 40 items with page size
        // 20 gives 40 / 20 + 1 = 3, while a refresh always asks for page 0.
        int page = isRefresh ? 0 : mAdapter.getCount() / mAdapter.getPageSize() + 1;
        String dataUrl = "";
        String timestamp = DateUtils2.currentTimestamp();
        // The same timestamp goes into the token and into the URL, so both are built from one
        // value.
        String token = TokenUtils.createToken(String.format(getString(R.string.token), timestamp));
        Log.e("------666----", "timestamp:" + timestamp);
        // The first two numbers and the string argument depend on the type; any unknown type falls
        // back to the monthly rank arguments.
        switch (Type) {
            case TYPE_MONTHLY_RANK:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 0, 0, page, mAdapter.getPageSize(), "2", timestamp, token);

                break;
            case TYPE_RECOMMEND_RANK:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 0, 1, page, mAdapter.getPageSize(), "id", timestamp, token);
                break;
            case TYPE_SOURCE_RANK:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 0, 0, page, mAdapter.getPageSize(), "4", timestamp, token);
                break;
            case TYPE_NEWEST_MOVIE:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 1, 0, page, mAdapter.getPageSize(), "5", timestamp, token);
                break;
            case TYPE_RECOMMEND_MOVIE:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 1, 1, page, mAdapter.getPageSize(), "id", timestamp, token);
                break;
            case TYPE_WEEK_MOVIE:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 1, 0, page, mAdapter.getPageSize(), "1", timestamp, token);
                break;
            case TYPE_NEWEST_TV:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 2, 0, page, mAdapter.getPageSize(), "5", timestamp, token);
                break;
            case TYPE_RECOMMEND_TV:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 2, 1, page, mAdapter.getPageSize(), "id", timestamp, token);
                break;
            case TYPE_WEEK_TV:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 2, 0, page, mAdapter.getPageSize(), "1", timestamp, token);
                break;
            default:
                dataUrl = String.format(getString(R.string.monthly_rank_url), 0, 0, page, mAdapter.getPageSize(), "2", timestamp, token);
                break;
        }
        KJLoger.debug("dataurl = " + dataUrl);
        // All request parameters travel in the URL, so no parameter map is passed.
        kjHttp.post(dataUrl, null, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                KJLoger.debug("获取数据失败!" + strMsg);
                mPullRefreshListView.onRefreshComplete();
                if (isRefresh)
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                KJLoger.debug("获取到的服务器数据为 = " +  ResponseDecoder.decode(t));
                String jsondata = ResponseDecoder.decode(t);
                JSONArray datas = JsonUtils.getJSONArray(jsondata,"data",null);
                if (isRefresh) mAdapter.refreshJsonArray(datas);
                else mAdapter.addDatas(datas);
                Log.e("LS:test-----12", "datas: " + datas);
                mPullRefreshListView.onRefreshComplete();
                // With "total" 45 and 45 items held, pull-up is turned off; a missing total parses
                // as 0 and leaves the mode unchanged, and a non-numeric total throws
                // NumberFormatException.
                int count = Integer.parseInt(JsonUtils.getString(jsondata,"total","0"));
                if (count != 0 && count <= mAdapter.getCount())
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
    }

    // Leaves Type at the monthly rank default unless setType is called before the view is created.
    public GridViewCommonFragment() {
        super();
    }

    public GridViewCommonFragment(int Type) {
        super();
        this.Type = Type;
    }

    // The (true, false) proxy sets the header labels for pull-down and the (false, true) proxy
    // sets the footer labels for pull-up.
    public void initIndicator() {
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("正在刷新...");

        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("加载更多...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is set before the superclass call so that call can use it.
        setLayoutId(R.layout.fragment_month_ranking);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mPullRefreshListView, so it runs only after the superclass has finished creating
        // the view.
        initIndicator();
        // The adapter is created here, which is why initDatas must not run earlier.
        mAdapter = new GrideViewAdapter(mContext);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(mContext,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Each pull-down stamps the header with the current date and time before
                // reloading.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initDatas(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Do work to refresh the list here.
                initDatas(false);
            }
        });
        // Loads the first page as a refresh as soon as the view exists.
        initDatas(true);
    }

    @OnItemClick(R.id.pull_refresh_grid)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores the tap when DateUtils2.isDoubleClick() reports true.
        if (!DateUtils2.isDoubleClick()) {
            // Each adapter item is cast to a JSONObject and handed to the details screen as a
            // string under the key "json".
            JSONObject sources = (JSONObject) mAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("json", sources.toString());
            ActivityLauncher.startActivity(mContext,MovieDetailsActivity.class,bundle);
        }
    }

    // Takes effect on the next initDatas call; it does not reload by itself.
    public void setType(int type) {
        this.Type = type;
    }

}
