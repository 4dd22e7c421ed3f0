/*
 * Collects a feedback text and an email, checks that both are present and that the email is well
 * formed, then posts them with a device label to the feedback URL from resources. A progress
 * dialog stays up until the asynchronous reply arrives. FeedbackCallback keeps a reference to this
 * activity and dismisses the shared dialog cpd on success and on failure. It then turns the
 * server's RESULT code into a toast.
 */
package com.belrovia.media.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dugu.gaoqing.R;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.belrovia.media.application.XGApplication;
import com.belrovia.media.ui.DisplayUtils;
import com.belrovia.media.ui.EmailValidator;
import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.StringUtils2;
import com.belrovia.media.ui.ToastUtils;
import com.belrovia.media.views.CustomProgressDialog;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

@ContentView(R.layout.activity_question_feedback)
public class QuestionFeedBackActivity extends SwipeBackActivity {
	private String name = QuestionFeedBackActivity.class.getSimpleName();

	@ViewInject(R.id.activity_question_content)
	private EditText et_content;
	@ViewInject(R.id.activity_question_email)
	private EditText et_email;
	/**
	 * Created on the first submit and reused on later ones; FeedbackCallback dismisses it through
	 * its activity reference.
	 */
	CustomProgressDialog cpd;

	@OnClick(R.id.back)
	private void BackClick(View view) {
		finish();
	}

	@OnClick(R.id.submit)
	private void SubmitClick(View view) {
		String content = et_content.getText().toString();
		String email = et_email.getText().toString();

		// Both fields must be non-empty before the email format is checked, so one toast covers a
		// missing field of either kind.
		if (StringUtils2.isEmpty(content) || StringUtils2.isEmpty(email)) {
			ToastUtils.showToast(QuestionFeedBackActivity.this, "内容、邮箱必填");
		} else {
			if (EmailValidator.isValid(email)) {
				SystemTool.hideKeyBoard(mContext);
				submitQuestion(content, email);
			} else {
				ToastUtils.showToast(QuestionFeedBackActivity.this, "请填写正确的邮箱格式");
			}
		}
	}

	/** 评论异步提交 */
	private void submitQuestion(String comment, String email) {
		SystemTool.hideKeyBoard(mContext);
		// 首先显示提交对话框
		if (cpd == null) {
			cpd = CustomProgressDialog.show(QuestionFeedBackActivity.this);
		} else {
			cpd.show();
		}

		String bundleId = "";
		// The label differs only in its Pad or Phone prefix, chosen by DisplayUtils.isPad,
		// followed by the app's version name.
		if (DisplayUtils.isPad(mContext)) {
			bundleId = "西瓜安卓Pad - " + SystemTool.getAppVersionName(mContext);
		} else {
			bundleId = "西瓜安卓Phone - " + SystemTool.getAppVersionName(mContext);
		}
		LogUtils.e("评论内容 = " + comment);
		LogUtils.e("评论bundleid = " + bundleId);
		LogUtils.e("评论email = " + email);

		// 请求地址
		final String feedUrl = getString(R.string.feedback_url);

		// The posted parameter names are bundleid, comment and email; the comment argument is the
		// feedback text.
		HttpParams params = new HttpParams();
		params.put("bundleid", bundleId);
		params.put("comment", comment);
		params.put("email", email);

		Log.e("LSTest:-----222", "feedUrl: " + feedUrl + "\n" + "params:" + params);

		// The post is asynchronous, and FeedbackCallback reads cpd and mContext back from this
		// activity.
		XGApplication.getKJHttp().post(feedUrl, params, false, new FeedbackCallback(this));
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(QuestionFeedBackActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(QuestionFeedBackActivity.this);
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
	 * Static, so it holds only the activity passed to its constructor and reads cpd and mContext
	 * from it when the reply comes.
	 */
	static class FeedbackCallback extends HttpCallBack {
		final QuestionFeedBackActivity activity;

		FeedbackCallback(QuestionFeedBackActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			// The dialog is closed before RESULT is read, so it goes away whatever code the server
			// returns.
			if (activity.cpd != null && activity.cpd.isShowing()) {
				activity.cpd.dismiss();
			}
			// -1 is the fallback handed to JsonUtils.getInt; like any code outside 0 to 3, it
			// lands in default.
			final int result = JsonUtils.getInt(t, "RESULT", -1);

			KJLoger.debug("log:" + t);


			switch (result) {
				case 1: {
					// 成功
					ToastUtils.showToast(activity.mContext, "反馈成功");
					break;
				}
				case 2: {
					// 写入数据库失败
					ToastUtils.showToast(activity.mContext, "写入数据库失败");
					break;
				}
				case 0: {
					// 评论时间间隔小于允许评论最短时间
					ToastUtils.showToast(activity.mContext, "评论时间间隔小于允许评论最短时间");
					break;
				}
				case 3: {
					// 评论内容为空
					ToastUtils.showToast(activity.mContext, "评论内容为空");
					break;
				}
				// No toast here: for an unknown code or the -1 fallback the user only sees the
				// dialog close.
				default:
					break;
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			if (activity.cpd != null && activity.cpd.isShowing()) {
				activity.cpd.dismiss();
			}
			// Every failure shows the same toast; errorNo and strMsg go only to the logs.
			ToastUtils.showToast(activity.mContext, "反馈失败");
			KJLoger.debug("log:" + errorNo);
			KJLoger.debug("log:" + strMsg);

			Log.e("LSTest:-----", "errorNo111: " + errorNo+"\n"+"strMsg111:"+ strMsg);

		}
	}
}
