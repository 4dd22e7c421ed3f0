/*
 * Receives the result of the update check: a failure shows the server message as a toast on
 * UpdateChecker's activity, and a success passes the body to handleUpdateResponse.
 */
package com.belrovia.media.ui;

import android.widget.Toast;

import org.kymjs.kjframe.http.HttpCallBack;

final class UpdateCallback extends HttpCallBack {
	@Override
	public void onFailure(int status, String message) {
		super.onFailure(status, message);
		Toast.makeText(UpdateChecker.activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		UpdateChecker.handleUpdateResponse(response);
	}
}
