/*
 * Handles the reply to an address request made from AddressActivity: a JSON body whose success
 * flag is true makes the activity reload its addresses, otherwise the server's message is shown as
 * a toast.
 */
package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class AddressRequestCallback extends RequestCallBack<String> {
	final AddressActivity activity;

	AddressRequestCallback(AddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String str = result.result;
		JSONObject json;
		try {
			json = new JSONObject(str);
			// optBoolean yields false when "success" is absent, so a reply without that key is
			// treated as a failure.
			if (json.optBoolean("success")) {
				activity.loadAddresses();
			} else {
				ToastUtil.showToast(activity.context, json.optString("message"));
			}
		} catch (JSONException e) {
			// A body that is not valid JSON ends here with a generic server error toast.
			e.printStackTrace();
			ToastUtil.showToast(activity.context, "服务器异常，请稍后重试");
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
		ToastUtil.showToast(activity.context, "网络连接错误，请连接后重试");
	}
}
