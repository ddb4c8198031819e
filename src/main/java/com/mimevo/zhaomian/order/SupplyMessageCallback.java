/*
 * Reports the result of a supply-message request with toasts: a success flag of true shows a sent
 * confirmation, false shows the server's message, and a body that isn't valid JSON shows a
 * server-error toast.
 */
package com.mimevo.zhaomian.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class SupplyMessageCallback extends RequestCallBack<String> {
	
	final GoodsPager pager;

	SupplyMessageCallback(GoodsPager goodsPager) {
		pager = goodsPager;
	}

	// 请求成功回调
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		try {
			JSONObject json = new JSONObject(result);
			// optBoolean gives false when success is missing, so such replies take the
			// server-message branch.
			boolean success = json.optBoolean("success");
			String message = json.optString("message");
			if (success) {
				ToastUtil.showToast(pager.context, "供货消息发送成功");
			} else {
				ToastUtil.showToast(pager.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(pager.context, "服务器异常，请稍后重试");
		}
	}

	// 请求失败回调
	@Override
	public void onFailure(HttpException error, String msg) {
		
	}
	
}
