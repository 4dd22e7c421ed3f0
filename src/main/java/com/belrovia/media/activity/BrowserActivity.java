package com.belrovia.media.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.constants.AppConstants;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.CacheCleaner;
import com.belrovia.media.ui.EmailValidator;
import com.belrovia.media.ui.ToastUtils;
import com.belrovia.media.views.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.kjframe.utils.KJLoger;

@ContentView(R.layout.activity_browser)
public class BrowserActivity extends SwipeBackActivity {

	/**
	 * Static, so the value from the latest onCreate is shared by every instance of this activity.
	 */
	private static boolean isSplash = false;
	@ViewInject(R.id.activity_ie_webview)
	ProgressWebView mWebView;

	/**
	 * Holds the last address loaded by openUrl or the client.
	 */
	private static String currentUrlString = "";

	private Activity mContext;

	private String name = "BrowserActivity";

	/**
	 * Play counter shared by openUrl and the client. The client uses it to act on only every other
	 * play link.
	 */
	int count = 0;

	@OnClick(R.id.backword_icon)
	private void BackwordClick(View v) {
		mWebView.goBack();
	}

	@OnClick(R.id.collection_icon)
	private void CollectionClick(View v) {
		ToastUtils.showToast(mContext, "已经收藏");
	}

	@OnClick(R.id.exit_icon)
	private void ExitClick(View v) {

		if (isSplash) {
			ActivityLauncher.startActivity(mContext, AppHome.class, null);
		}
		this.finish();

	}

	@OnClick(R.id.forword_icon)
	private void ForwordClick(View v) {
		mWebView.goForward();
	}

	@OnClick(R.id.refresh_icon)
	private void RefreshClick(View v) {
		mWebView.reload();
	}

	// 解析并加载
	private void openUrl() {

		// Branches are tried in order, so a string that matches an earlier one never reaches a
		// later one.
		if (currentText.length() > 0) {
			if (currentText.indexOf("xg://") == 0 || currentText.indexOf("ftp://") == 0) {
				count++;
				CacheCleaner.playUrl(currentText, mContext, count);

			} else if (currentText.indexOf("://") > 0 && currentText.indexOf("://") < 8) {
				mWebView.loadUrl(currentText);
				currentUrlString = currentText;
			} else if (currentText.indexOf('.') > 0 && currentText.indexOf(' ') < 0
					&& (currentText.indexOf(".com") > 0 || currentText.indexOf(".net") > 0
							|| currentText.indexOf(".cn") > 0 || currentText.indexOf(".info") > 0
							|| currentText.indexOf(".cc") > 0) && currentText.indexOf("://") < 0) {
				mWebView.loadUrl("http://" + currentText);
				// *记录频道地址
				XGApplication.setChannel("http://" + currentText);
				currentUrlString = "http://" + currentText;
			} else if (EmailValidator.isValid(currentText)) {
				KJLoger.debug("网址多少" + currentText);
				if (!currentText.startsWith("http://") && !currentText.startsWith("https://")) {
					currentText = "http://" + currentText;
				}
				mWebView.loadUrl(currentText);
				XGApplication.setChannel(currentText);
				currentUrlString = currentText;
			} else {
				try {
					// Any other text becomes a search. The text plus a fixed suffix is URL-encoded
					// as GBK and appended to SEARCH_URL.
					mWebView.loadUrl(AppConstants.SEARCH_URL + URLEncoder.encode(currentText + " 西瓜影音", "GBK"));
					XGApplication.setChannel(AppConstants.SEARCH_URL + URLEncoder.encode(currentText + " 西瓜影音", "GBK"));
					currentUrlString = AppConstants.SEARCH_URL + URLEncoder.encode(currentText + " 西瓜影音", "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void initViews() {
		// Installing the client makes links open inside this WebView, where
		// shouldOverrideUrlLoading routes them.
		mWebView.setWebViewClient(new webViewClient());

		// 不使用缓存，只从网络获取数据
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);

		// 支持JS
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 监听，当键盘按键被按下的时候拦截
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// While the WebView has focus, a back key press steps back through its history
				// when there is a page to return to. Otherwise the event is left unconsumed for
				// the activity's onKeyDown.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 是否是返回键 ，并能回退
					if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
						// 后退
						mWebView.goBack();// 返回上一个页面
						flag = true;
					}
				}
				return flag;
			}
		});

		// 更多设置 ，可以根据需要 自行设置
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// 缩放至屏幕的大小
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 将图片调整到适合webView的大小
		mWebView.getSettings().setUseWideViewPort(true);

		// Loads the first page only after the client and settings above are in place.
		openUrl();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Requires a "bundle" extra holding "url" and "isSplashEnter". currentText must be set
		// before initViews, because initViews ends with openUrl.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		currentText = bundle.getString("url");
		isSplash = bundle.getBoolean("isSplashEnter");
		mContext = this;
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always leaves this screen, and first starts AppHome if the screen was opened
			// from the splash screen.
			if (isSplash) {
				ActivityLauncher.startActivity(mContext, AppHome.class, null);
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The field initializer runs before onCreate, so currentText is "" until it is replaced with
	 * the intent value.
	 */
	private String currentText = "";

	class webViewClient extends WebViewClient {

		/**
		 * On a load error the page body is emptied through JavaScript, so the error content is not
		 * shown.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 在错误的时候，不显示错误内容
			view.loadUrl("javascript:document.body.innerHTML=\"\"");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			KJLoger.debug("url = " + url);
			if (url.startsWith("intent://")) {
				int end = url.indexOf("#Intent");
				String xgdlurl = url.substring(url.indexOf("//"), end < 0 ? url.length() : end);
				url = "xg:" + xgdlurl;
				KJLoger.debug("截取后的url = " + url);
			}

			if (url.startsWith("xg://") || url.startsWith("ftp://")) {
				count++;
				// The counter alternates between plays and skips. The first play link sets count
				// to 1 and plays; the next raises it to 2, resets it to 0 and is skipped.
				if (count > 1) {
					count = 0;
				} else {
					CacheCleaner.playUrl(url, mContext, count);
				}

			} else {

				// Non-play links are loaded in this view by hand.
				currentUrlString = url;
				view.loadUrl(url);
				// *记录频道地址
				XGApplication.setChannel(url);
			}

			// Returning true stops the WebView from handling the URL itself, because each branch
			// above has already dealt with it.
			return true;
		}
	}

}
