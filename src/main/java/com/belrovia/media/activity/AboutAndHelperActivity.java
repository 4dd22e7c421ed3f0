/*
 * Shows a screen with a title and one of two bundled HTML pages in a WebView. The launching Intent
 * chooses the page through its "bundle" extra, and xUtils annotations inject the views and the
 * back-button handler. Pause and resume are reported to MobclickAgent.
 */
package com.belrovia.media.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_about_helper)
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AboutAndHelperActivity extends SwipeBackActivity {

    private String name = "AboutAndHelperActivity";
    @ViewInject(R.id.activity_webview_web)
    private WebView content;
    @ViewInject(R.id.activity_webview_title)
    private TextView title;

    @OnClick(R.id.back)
    private void backClick(View v) {
        finish();
    }

    @Override
    protected void initViews() {
        // The launching Intent must carry a Bundle under "bundle" with "title" and "flag"; if the
        // bundle is missing, the next line throws.
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        final String name = bundle.getString("title");
        // getInt returns 0 when "flag" is absent, so a bundle without it opens the about page.
        flag = bundle.getInt("flag");
        title.setText(name);
        content.setWebViewClient(new MyWebViewClient());
        content.setWebChromeClient(new WebChromeClient());
        content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        content.getSettings().setDomStorageEnabled(true);
        content.getSettings().setAllowFileAccess(true);
        content.getSettings().setDatabaseEnabled(true);
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Only 0 (about.html) and 1 (help.html) load a page; any other value leaves the WebView
        // empty.
        switch (flag) {
            case 0:
                content.loadUrl("file:///android_asset/about.html");
                break;
            case 1:
                content.loadUrl("file:///android_asset/help.html");
                break;
        }
    }

    /**
     * The initializer runs at construction, before initViews, so -1 holds only until initViews
     * overwrites it.
     */
    private int flag = -1;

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

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("xgconfig://checkupdate")) {
            }
            if (url.equals("xgconfig://reinit")) {

            } else {
                view.loadUrl(url);

            }
            return true;
        }
    }
}
