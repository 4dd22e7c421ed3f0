/*
 * Drives a search screen with three panels that share one EditText: a saved-history list shown
 * while the box is empty, a suggestion grid reloaded on every text change, and a category-filtered
 * results grid opened by the search icon. Text edits and icon or category taps post Runnables on
 * the main Handler. Each Runnable reads the box into keyValue and, if it is not empty, calls a
 * loader that builds a token from a timestamp, posts the request with KJHttp and decodes the reply
 * into the matching adapter. Each grid pages by pull gestures: a pull-down reloads page 0, and a
 * pull-up asks for the next page based on the adapter's count. Tapping a grid item saves its title
 * through PackageDao and opens MovieDetailsActivity with the item JSON.
 */
package com.belrovia.media.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dugu.gaoqing.R;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.adapters.Search3ClickGrideViewAdapter;
import com.belrovia.media.adapters.SearchChangerGrideViewAdapter;
import com.belrovia.media.adapters.SearchHistoryAdapter;
import com.belrovia.media.database.AppPackage;
import com.belrovia.media.database.DatabaseHelper;
import com.belrovia.media.database.PackageDao;
import com.belrovia.media.ui.DateUtils2;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.ResponseDecoder;
import com.belrovia.media.ui.TokenUtils;
import com.belrovia.media.views.RemindDialog;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshBase;
import com.zanelove.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.zanelove.gridviewpulltorefresh.library.ILoadingLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Holds every view reference, both grid adapters and the shared search state; keyValue and
 * videoKey are the inputs that the Runnables, pull listeners and loaders all read.
 */
public class SearchActivity extends Activity {
	ImageView search_ivg, search_dels;
	Activity mContext;
	SearchChangerGrideViewAdapter searchChangerGrideViewAdapter;
	Search3ClickGrideViewAdapter search3ClickGrideViewAdapter;
	KJHttp kjHttp;
	Button searchs_cancels, search_qingkongs;
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	EditText eSearch;
	ListView search_historys;
	LinearLayout search_history_mains, search_3click;
	PullToRefreshGridView search_changes_grid, search_3clicks_grid;
	ArrayList<String> mListTitle = new ArrayList<String>();
	ArrayList<String> mListText = new ArrayList<String>();
	SearchHistoryAdapter searchHistoryAdapter;
	Handler myhandler = new Handler();
	List<AppPackage> historyList;
	PackageDao sqdao;
	/**
	 * Search text most recently read from eSearch or picked from history; it starts as an empty
	 * string, and the pull listeners send no request while it is empty.
	 */
	String keyValue = "";
	TextView search_3click_alls,search_3click_tvs,search_3click_movies;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		search_ivg = (ImageView) findViewById(R.id.search_ivg);
		searchs_cancels = (Button) findViewById(R.id.searchs_cancels);
		eSearch = (EditText) findViewById(R.id.etSearch);
		search_dels = (ImageView) findViewById(R.id.search_dels);
		search_historys = (ListView) findViewById(R.id.search_historys);
		search_history_mains = (LinearLayout) findViewById(R.id.search_history_mains);
		search_qingkongs = (Button) findViewById(R.id.search_qingkongs);
		search_changes_grid = (PullToRefreshGridView) findViewById(R.id.search_changes_grid);
		search_3clicks_grid = (PullToRefreshGridView) findViewById(R.id.search_3clicks_grid);
		search_3click_alls=(TextView)findViewById(R.id.search_3click_alls);
		search_3click_tvs=(TextView)findViewById(R.id.search_3click_tvs);
		search_3click_movies=(TextView) findViewById(R.id.search_3click_movies);
		search_3click = (LinearLayout) findViewById(R.id.search_3click);
		setOnClick();

		// 加载数据库
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), AppConstants.DATABASE_NAME);
		// The database is opened for writing, then closed, before PackageDao is built and before
		// findAll reads history below.
		dbHelper.getWritableDatabase();
		dbHelper.close();
		sqdao = new PackageDao(getApplicationContext(), AppConstants.DATABASE_NAME);
		
			//默认显示历史 隐藏自己
			search_history_mains.setVisibility(View.VISIBLE);
			search_changes_grid.setVisibility(View.GONE);
			search_3click.setVisibility(View.GONE);

			// View.VISIBLE is 0, INVISIBLE 4 and GONE 8, so this test passes unless the history
			// panel is GONE; the panel was set VISIBLE just above, so history loads here.
			if (search_history_mains.getVisibility() < 7) {
				// 得到搜索历史集合
				historyList = sqdao.findAll();
				// Both tests mean the list is non-empty; with no saved history no adapter is
				// attached and the list view stays empty.
				if (historyList.size() > 0 || historyList.isEmpty() == false) {
					searchHistoryAdapter = new SearchHistoryAdapter(getApplicationContext(), historyList);
					search_historys.setAdapter(searchHistoryAdapter);
				}
			}
		// One KJHttp instance serves every request from both loaders.
		kjHttp = new KJHttp();

		// 下拉刷新----变形金刚
		initIndicatorChangers();
		searchChangerGrideViewAdapter = new SearchChangerGrideViewAdapter(this);
		search_changes_grid.setAdapter(searchChangerGrideViewAdapter);
		// 下拉刷新和上拉加载事件
		search_changes_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The header's last-updated label shows the abbreviated date and time of this
				// pull, set before any reload starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull with an empty keyValue only updates the label and sends no request.
				if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
				// 重新初始化数据
				initDatasChangers(true, keyValue);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up asks initDatasChangers for the next page, which is appended rather than
				// replacing the list.
				if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
				// 加载更多数据
				initDatasChangers(false, keyValue);
				}
			}
		});
		// 加载数据的代码
		if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
		initDatasChangers(true,keyValue);
		}
		// 监听器
		search_changes_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("666666", "position:"+position);
				// Taps for which DateUtils2.isDoubleClick returns true do nothing; otherwise the
				// item's title is saved to history once and the details screen opens.
				if (!DateUtils2.isDoubleClick()) {
				// The cast needs getItem to return a JSONObject; any other type throws
				// ClassCastException.
				JSONObject item = (JSONObject) searchChangerGrideViewAdapter.getItem(position);
					try {
						String title = item.getString("title");
				boolean contain = sqdao.isExists(title);
				// A title that isExists already reports is not inserted a second time.
				if (!contain) {
						// Insert time is stored as whole seconds cast to int and then to a string;
						// for example 1500000000123 ms becomes "1500000000".
						int i = (int) (System.currentTimeMillis() / 1000);
						// Long系统当前时间转换为int值；
						sqdao.insert(title, i + "", "", DateUtils2.getShortDate());
						Log.e("--获取当前时间Long:-和 int值：", "Long:" + System.currentTimeMillis() + "int(long/1000):" + i);
				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						// The intent is built outside the try, so the details screen still opens
						// when the item has no title and the JSONException skips the history step.
						Intent mIntent = new Intent();
						mIntent.setClass(SearchActivity.this, MovieDetailsActivity.class);
						// 带入参数值---字符串型
						Bundle mBundle = new Bundle();
						// MovieDetailsActivity receives the whole item as a JSON string under key
						// "json" inside the Bundle extra "bundle".
						mBundle.putString("json",item.toString());
						Log.e("666666", "item.toString():" + item.toString());
						mIntent.putExtra("bundle", mBundle);
						// These flags start the details screen in its own task and keep that task
						// out of the recent-apps list.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(mIntent);
			
			}
				
		}
	});

		//---------------------------------------------搜索结果----电影电视综艺------------------
		// 下拉刷新
		initIndicator3Clicks();
		// The results grid has its own adapter, pull labels and listeners, matching the suggestion
		// grid but loading through initDatas3Clicks with the current videoKey.
		search3ClickGrideViewAdapter = new Search3ClickGrideViewAdapter(this);
		search_3clicks_grid.setAdapter(search3ClickGrideViewAdapter);
		// 下拉刷新和上拉加载事件
		search_3clicks_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 重新初始化数据----keyValue是输入框内容
				if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
				// Reloads page 0 of the results for the current text and the category last chosen
				// in videoKey.
				initDatas3Clicks(true, keyValue,videoKey);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 加载更多数据
				if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
				initDatas3Clicks(false, keyValue,videoKey);
				}
			}
		});
		// 加载数据的代码
		if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
			initDatas3Clicks(true, keyValue,videoKey);
		}
		// 监听器
		search_3clicks_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same flow as the suggestion grid's item click, but reading items from the
				// results adapter.
				Log.e("7777777", "position:"+position);
				if (!DateUtils2.isDoubleClick()) {
				JSONObject item = (JSONObject) search3ClickGrideViewAdapter.getItem(position);
					try {
						String title = item.getString("title");
				boolean contain = sqdao.isExists(title);
				if (!contain) {
						int i = (int) (System.currentTimeMillis() / 1000);
						// Long系统当前时间转换为int值；
						sqdao.insert(title, i + "", "", DateUtils2.getShortDate());
						Log.e("--获取当前时间Long:-和 int值：", "Long:" + System.currentTimeMillis() + "int(long/1000):" + i);
				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						Intent mIntent = new Intent();
						mIntent.setClass(SearchActivity.this, MovieDetailsActivity.class);
						// 带入参数值---字符串型
						Bundle mBundle = new Bundle();
						mBundle.putString("json",item.toString());
						Log.e("7777777", "item.toString():" + item.toString());
						mIntent.putExtra("bundle", mBundle);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

						startActivity(mIntent);
			}
				
		}
	});
				}
	/**
	 * Wires the text watcher and the clear, search, cancel, clear-history, history-item and
	 * category listeners. It reads the view fields, so it must run after onCreate finds them; the
	 * listeners use sqdao, which is assigned after this call but before any of them can fire.
	 */
	private void setOnClick() {
		eSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box returns to the history panel and reloads the list from the
				// database, so titles saved by item taps show up on return.
				if (s.length() == 0) {
					search_dels.setVisibility(View.GONE);
					// 默认显示历史 隐藏自己
					search_history_mains.setVisibility(View.VISIBLE);
					search_changes_grid.setVisibility(View.GONE);
					search_3click.setVisibility(View.GONE);

					historyList = sqdao.findAll();
					if (historyList.size() > 0 || !historyList.isEmpty()) {
						Log.e("run: keyValue112:", "run:" + keyValue);
						searchHistoryAdapter = new SearchHistoryAdapter(getApplicationContext(), historyList);
						search_historys.setAdapter(searchHistoryAdapter);
					}
				} else {
					Log.e("run: keyValue113:", "run:" + keyValue);
					// Any typed text switches to the suggestion grid; the results panel stays
					// hidden until the search icon is tapped.
					search_dels.setVisibility(View.VISIBLE);
					//隐藏历史 显示自己
					search_history_mains.setVisibility(View.GONE);
					search_changes_grid.setVisibility(View.VISIBLE);
					search_3click.setVisibility(View.GONE);

				}
				// Posting defers the load to a later pass of the main thread's message queue. The
				// Runnable rereads the box and does nothing when it is empty, so posting on every
				// edit, clearing included, is harmless.
				myhandler.post(eChangedChangers);
			}
		});
		//清除
		search_dels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which brings back the history panel.
				eSearch.setText("");
			}
		});

		// ---------------------------搜索---------------------------
		search_ivg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String editText = eSearch.getText().toString();
				// Empty input shows a toast and leaves the panels as they are.
				if (TextUtils.isEmpty(editText) == false || editText.length() != 0) {
					search_history_mains.setVisibility(View.GONE);
					search_changes_grid.setVisibility(View.GONE);
					search_3click.setVisibility(View.VISIBLE);
					// The Runnable rereads the box and loads page 0 of the results for the current
					// videoKey.
					myhandler.post(eChanged3Clicks);
				} else {
					Toast.makeText(getApplicationContext(), "搜索为空", Toast.LENGTH_LONG).show();
				}
			}
		});
		searchs_cancels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 清空按钮
		search_qingkongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到搜索历史集合
				historyList = sqdao.findAll();
				if (historyList.size() > 0 || !historyList.isEmpty()) {
					// The confirm dialog appears only when history exists; otherwise a toast
					// reports that there is none.
					new RemindDialog.Builder(mContext).setTitle("提示").setMessage("确定情况历史记录吗?")
							.setPositive("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Clearing historyList and rebuilding the adapter on it
									// empties the list on screen before the stored data is
									// dropped.
									historyList.clear();
									searchHistoryAdapter = new SearchHistoryAdapter(getApplicationContext(),historyList);
									search_historys.setAdapter(searchHistoryAdapter);
									// PackageDao.deleteDatabase is given the same database name
									// that onCreate used to open it.
									sqdao.deleteDatabase(AppConstants.DATABASE_NAME);
								}
							}).setNegtive("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).createDialog().show();
				} else {
					Toast.makeText(getApplicationContext(), "暂无历史", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 监听历史
		search_historys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!DateUtils2.isDoubleClick()) {
					// Indexes historyList, which must remain the list behind the current history
					// adapter. Otherwise the position points at the wrong entry.
					String titles = historyList.get(position).getName();
					// setText fires afterTextChanged, which shows the suggestion grid and posts
					// eChangedChangers for this title.
					eSearch.setText(titles);
					keyValue = titles;
					Log.e("run: keyValue116:", "run:" + keyValue);
					if(TextUtils.isEmpty(keyValue)==false||keyValue.length()!=0){
						mData.clear();// 清空一下，再添加数据
						// 重新初始化数据
						initDatasChangers(true, keyValue);
						searchChangerGrideViewAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		search_3click_alls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("--Text0:：", "点击全部视频");
				// videoKey "0" is passed to set_On3Click to highlight the all tab, and
				// eChanged3Clicks reads it again when the post runs.
				videoKey = "0";
				set_On3Click(videoKey);
				myhandler.post(eChanged3Clicks);
			}});
		search_3click_movies.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("--Text1:：", "点击 电影");
				// videoKey "1" highlights the movies tab and filters the next results load.
				videoKey = "1";
				set_On3Click(videoKey);
				myhandler.post(eChanged3Clicks);
				
			}});
		search_3click_tvs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("--Text2:：", "点击 电视");
				// videoKey "2" highlights the tvs tab and filters the next results load.
				videoKey = "2";			
				set_On3Click(videoKey);
				myhandler.post(eChanged3Clicks);
			}});
		}
	/* Runnable 变形金刚 */
	Runnable eChangedChangers = new Runnable() {
		@Override
		public void run() {
			// Rereads the box when the post runs, not when it was queued, so the newest text is
			// used.
			keyValue = eSearch.getText().toString();
			Log.e("run: keyValue111:", "run:" + keyValue);
			// Empty text skips the load; otherwise page 0 replaces the suggestion list through the
			// refresh path.
			if (TextUtils.isEmpty(keyValue) == false || keyValue.length() != 0) {
				mData.clear(); // 清空一下，再添数据
				// 重新初始化数据
				initDatasChangers(true, keyValue);
				// notifyDataSetChanged runs before the reply arrives; the loaded items reach the
				// adapter later, in onSuccess.
				searchChangerGrideViewAdapter.notifyDataSetChanged();
			}
		}
	};
	/* Runnable 电影 电视 综艺*/
	String videoKey = "0";
	/**
	 * Same as eChangedChangers but for the results grid, passing the videoKey field so the chosen
	 * category carries over to new searches.
	 */
	Runnable eChanged3Clicks = new Runnable() {
		@Override
		public void run() {
			keyValue = eSearch.getText().toString();
			Log.e("run: keyValue111:", "run:" + keyValue);
			if (TextUtils.isEmpty(keyValue) == false || keyValue.length() != 0) {
				mData.clear(); // 清空一下，再添数据
				// 重新初始化数据
				initDatas3Clicks(true, keyValue,videoKey);
				search3ClickGrideViewAdapter.notifyDataSetChanged();
			}
		}
	};

	/* 加载 变形金刚 数据 */
	protected void initDatasChangers(final boolean isRefresh, String keyValueChangers) {
		// A refresh re-enables pull-up, so loading more works again after a finished list had
		// limited the grid to pull-down.
		if (isRefresh) {
			search_changes_grid.setMode(PullToRefreshBase.Mode.BOTH);
		}
		int page = 0;
		if (!isRefresh) {
			// The next page number comes from how many items the adapter holds; for example 30
			// items with a page size of 15 gives 30/15+1 = 3, and integer division drops a partial
			// page, so 20 items gives page 2.
			page = (searchChangerGrideViewAdapter.getCount() / searchChangerGrideViewAdapter.getPageSize()) + 1;
		}
		String timestamp = DateUtils2.currentTimestamp();
        // The token is built from the R.string.token template filled with the same timestamp that
        // goes into the URL.
        String token = TokenUtils.createToken(String.format(getString(R.string.token), timestamp));
		//字符串转码
		try {
			// The keyword is URL-encoded as UTF-8 so spaces and non-ASCII characters fit in the
			// query; the catch only handles the checked exception, and every JVM supports UTF-8.
			String keyValueChangersStr = URLEncoder.encode(keyValueChangers, "UTF-8");
			Log.e("------keyValue1--", "timestamp: "+timestamp+"\n");
	        // The URL template is filled with timestamp, token, page, page size 15, the encoded
	        // keyword and category "0", so suggestions are never filtered by category.
	        String dataurl = String.format(getString(R.string.TJ_search_key_url), timestamp, token, page, 15,keyValueChangersStr, "0");
			Log.e("------88888---", "url: "+dataurl);
			KJLoger.debug("dataurl 推荐= " + dataurl);
			kjHttp.post(dataurl, null, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					KJLoger.debug("获取数据失败!" + strMsg);
					// onRefreshComplete ends the pull animation on failure too, and a failed
					// refresh limits the grid to pull-down.
					search_changes_grid.onRefreshComplete();
					if (isRefresh) {
						search_changes_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.e("------获取到的服务器数据为---", "t: "+ t);
					KJLoger.debug("获取到的服务器数据为 = " + ResponseDecoder.decode(t));
					// The raw body goes through ResponseDecoder before any JSON is read from it.
					t = ResponseDecoder.decode(t);
					JSONArray jsonArray = JsonUtils.getJSONArray(t, "data", null);
				// A refresh replaces the adapter's items; a pull-up appends the new page.
				if (isRefresh) {
					searchChangerGrideViewAdapter.refreshJsonArray(jsonArray);
				} else {
					searchChangerGrideViewAdapter.addDatas(jsonArray);
					}
					search_changes_grid.onRefreshComplete();
					// A "total" that is not a whole number makes parseInt throw
					// NumberFormatException inside this callback.
					int total = Integer.parseInt(JsonUtils.getString(t, "total", "0"));
					int count = searchChangerGrideViewAdapter.getCount();
					// The mode changes only once every item is held. For example, total 30 with 30
					// loaded switches to Mode.PULL_FROM_START.
					if (total != 0 && total <= count) {
						search_changes_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/* 加载 电影 电视 综艺 */
	protected void initDatas3Clicks(final boolean isRefresh, String keyValue3click,String videoKey) {
		// Same steps as initDatasChangers, with a page size of 10 and the videoKey category in the
		// URL.
		if (isRefresh) {
			search_3clicks_grid.setMode(PullToRefreshBase.Mode.BOTH);
		}
		//--------------------------电影 电视 综艺 颜色切换--------------
		set_On3Click(videoKey);
		int page = 0;
		if (!isRefresh) {
			page = (search3ClickGrideViewAdapter.getCount() / search3ClickGrideViewAdapter.getPageSize()) + 1;
		}
		String timestamp = DateUtils2.currentTimestamp();
        String token = TokenUtils.createToken(String.format(getString(R.string.token), timestamp));
		//字符串转码
		try {
			String keyValue3clickstr = URLEncoder.encode(keyValue3click, "UTF-8");
			Log.e("------keyValue1--", "timestamp: "+timestamp+"\n");
	        // videoKey fills the last URL slot, where the suggestion loader passes "0".
	        String dataurl = String.format(getString(R.string.TJ_search_key_url), timestamp, token, page, 10,keyValue3clickstr,videoKey);
			Log.e("------999999---", "url: "+dataurl);
			KJLoger.debug("dataurl 推荐= " + dataurl);
			kjHttp.post(dataurl, null, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					KJLoger.debug("获取数据失败!" + strMsg);
					search_3clicks_grid.onRefreshComplete();
					if (isRefresh) {
						search_3clicks_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.e("------获取到的服务器数据为---", "t: "+ t);
					KJLoger.debug("获取到的服务器数据为 = " + ResponseDecoder.decode(t));
					t = ResponseDecoder.decode(t);

					JSONArray jsonArray = JsonUtils.getJSONArray(t, "data", null);					
				if (isRefresh) {
					search3ClickGrideViewAdapter.refreshJsonArray(jsonArray);
				} else {
					search3ClickGrideViewAdapter.addDatas(jsonArray);
					}
					search_3clicks_grid.onRefreshComplete();
					int total = Integer.parseInt(JsonUtils.getString(t, "total", "0"));
					int count = search3ClickGrideViewAdapter.getCount();
					// As in the suggestion loader, once the adapter holds total or more items the
					// grid stops offering pull-up.
					if (total != 0 && total <= count) {
						search_3clicks_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	//-----------------电影 电视 综艺 颜色切换--------------
	public void set_On3Click(String videoKey) {
		
		// Each key highlights one tab in #1C86EE and turns the other two white. A key other than
		// "0", "1" or "2" leaves all colors unchanged, and although the checks are separate ifs, a
		// key matches at most one.
		if (videoKey.equals("1")) {
			Log.e("--Text1:：", "点击 电影");	
			search_3click_movies.setTextColor(Color.parseColor("#1C86EE"));
			search_3click_alls.setTextColor(Color.parseColor("#FFFFFF"));
			search_3click_tvs.setTextColor(Color.parseColor("#FFFFFF"));
		} if (videoKey.equals("2")) {
			Log.e("--Text2:：", "点击 电视");
			search_3click_tvs.setTextColor(Color.parseColor("#1C86EE"));
			search_3click_alls.setTextColor(Color.parseColor("#FFFFFF"));
			search_3click_movies.setTextColor(Color.parseColor("#FFFFFF"));
		} 
		if (videoKey.equals("0")) {
			Log.e("--Text0:：", "点击全部视频");
			search_3click_alls.setTextColor(Color.parseColor("#1C86EE"));
			search_3click_movies.setTextColor(Color.parseColor("#FFFFFF"));
			search_3click_tvs.setTextColor(Color.parseColor("#FFFFFF"));
		} 
	}
	

	/* 设置下拉刷新Header-------变形金刚 */
	public void initIndicatorChangers() {
		// getLoadingLayoutProxy(true, false) returns the pull-down header and (false, true) the
		// pull-up footer, so each gets its own refresh or load-more labels.
		ILoadingLayout header = search_changes_grid.getLoadingLayoutProxy(true, false);
		header.setPullLabel("刷新...");
		header.setRefreshingLabel("正在刷新...");
		header.setReleaseLabel("正在刷新...");
		ILoadingLayout footer = search_changes_grid.getLoadingLayoutProxy(false, true);
		footer.setPullLabel("加载更多...");
		footer.setRefreshingLabel("正在加载...");
		footer.setReleaseLabel("加载更多...");
	}
	/* 设置下拉刷新Header-------搜索结果----电影电视综艺 */
	public void initIndicator3Clicks() {
		// Same labels as initIndicatorChangers, applied to the results grid.
		ILoadingLayout header = search_3clicks_grid.getLoadingLayoutProxy(true, false);
		header.setPullLabel("刷新...");
		header.setRefreshingLabel("正在刷新...");
		header.setReleaseLabel("正在刷新...");
		ILoadingLayout footer = search_3clicks_grid.getLoadingLayoutProxy(false, true);
		footer.setPullLabel("加载更多...");
		footer.setRefreshingLabel("正在加载...");
		footer.setReleaseLabel("加载更多...");
	}
}
