/*
 * Handles the order submission reply. Any parseable reply swaps the form and progress views for
 * the result view. On success the stored ids preference is cleared and the one-second countdown
 * that closes the screen starts; on failure the server message is shown in the result view.
 * Unparseable JSON and network errors both go to the activity's onFailure.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.PrefsUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OrderSubmitCallback extends RequestCallBack<String> {
	final OrderSubmitActivity activity;

	OrderSubmitCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String json = result.result;
		try {
			JSONObject order = new JSONObject(json);
			String message = order.optString("message");
			boolean success = order.optBoolean("success");
			activity.resultView.setVisibility(View.VISIBLE);
			activity.formView.setVisibility(View.GONE);
			activity.progressView.setVisibility(View.GONE);
			if (success) {
				// 清空首选项中保存的ids
				PrefsUtil.putStringSet(activity.context, "ids", null);
				// Message 1 is the tick that OrderCountdownHandler handles.
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				activity.messageView.setText(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The HttpException is null here because this is a JSON parse error and not a
			// transport failure.
			activity.onFailure(null, e.getMessage());
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
		activity.onFailure(cause, error);
	}
}
