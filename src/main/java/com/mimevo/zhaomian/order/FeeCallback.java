/*
 * Fetches the fee rate for a GoodsPager: a successful reply stores its entity as the pager's
 * feeRate, which onItemClick multiplies by a listing's weight, while a rejected reply or a network
 * failure only shows a toast and leaves the previous rate.
 */
package com.mimevo.zhaomian.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class FeeCallback extends RequestCallBack<String> {
	
	final GoodsPager pager;

	FeeCallback(GoodsPager goodsPager) {
		pager = goodsPager;
	}

	// 请求成功回调
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		try {
			JSONObject json = new JSONObject(result);
			boolean success = json.optBoolean("success");
			String message = json.optString("message");
			if (success) {
				// optDouble gives NaN when entity is missing or not numeric.
				pager.feeRate = json.optDouble("entity");
			} else {
				ToastUtil.showToast(pager.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求失败回调
	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(pager.context, "当前费率获取失败，以实际费率为准");
	}
	
}
