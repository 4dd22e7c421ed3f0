/*
 * Lets the user type an address or query and opens BrowserActivity with the trimmed text, from
 * either the go button or the keyboard's search action. A receiver registered in onCreate and
 * unregistered in onDestroy empties the text box when the clear-text broadcast arrives. The host
 * activity is stored in onAttach so it is available for that registration.
 */
package com.belrovia.media.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.belrovia.media.activity.BrowserActivity;
import com.belrovia.media.navigation.ActivityLauncher;
import com.belrovia.media.ui.BroadcastActions;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.ToastUtils;

@SuppressLint({"NewApi", "ValidFragment"})
public class NetworkFragment extends BaseFragment {

    private String name = "NetworkFragment";

    private ClearBroadCast clearBroadCast;

    @ViewInject(R.id.ie_text)
    private EditText mTextUrl;

    @OnClick(R.id.ie_go)
    private void GoClick(View v) {
        startSearch();
    }

    // Blank input after trimming only shows a toast; otherwise the browser gets the text under
    // "url" with isSplashEnter and isFromPlayer both false.
    final void startSearch() {
        String str = mTextUrl.getText().toString().trim();
        if (str.equals("")) {
            ToastUtils.showToast(getActivity(), "请输入对应的内容");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", str);
            bundle.putBoolean("isSplashEnter", false);
            bundle.putBoolean("isFromPlayer", false);
            ActivityLauncher.startActivity(getActivity(), BrowserActivity.class, bundle, true);
        }
    }

    // Set in onAttach, which runs before onCreate, so the receiver registration can use it.
    private Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Override
    protected void getServiceData() {

    }

    /**
     * 收到清除广播时清空输入框
     */
    private class ClearBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered from onCreate, before the view is injected, so the field
            // can still be null when a broadcast arrives.
            if (mTextUrl == null) {
                return;
            }
            // Skips setText when the box is already empty.
            if (StringUtils2.isEmpty(mTextUrl.getText().toString())) {
                return;
            }
            mTextUrl.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity, so it must be unregistered on the same
        // activity in onDestroy.
        clearBroadCast = new ClearBroadCast();
        IntentFilter intentFilter = new IntentFilter(BroadcastActions.clearTextAction);
        mContext.registerReceiver(clearBroadCast, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_network);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy to pair with the registration made in onCreate.
        mContext.unregisterReceiver(clearBroadCast);//在Activity或Fragment销毁时注销广播接收器
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the search action starts a search and consumes the event; other actions return
        // false so default handling continues.
        mTextUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }
}
