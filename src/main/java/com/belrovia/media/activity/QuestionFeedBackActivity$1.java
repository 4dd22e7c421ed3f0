package com.belrovia.media.activity;

import android.util.Log;

import com.belrovia.media.ui.JsonUtils;
import com.belrovia.media.ui.ToastUtils;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * This is the callback for the feedback post. It keeps the activity so it can dismiss its dialog
 * and show toasts.
 */
class QuestionFeedBackActivity$1 extends HttpCallBack {
	final QuestionFeedBackActivity activity;

	QuestionFeedBackActivity$1(QuestionFeedBackActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		if (activity.cpd != null && activity.cpd.isShowing()) {
			activity.cpd.dismiss();
		}
		// A missing RESULT gives -1, which matches no case, so the dialog closes with no toast.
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
			default:
				break;
		}
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);
		// The dialog is dismissed before the toast so a failure never leaves it spinning.
		if (activity.cpd != null && activity.cpd.isShowing()) {
			activity.cpd.dismiss();
		}
		ToastUtils.showToast(activity.mContext, "反馈失败");
		KJLoger.debug("log:" + errorNo);
		KJLoger.debug("log:" + strMsg);

		Log.e("LSTest:-----", "errorNo111: " + errorNo+"\n"+"strMsg111:"+ strMsg);

	}
}
