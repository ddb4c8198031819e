package com.mimevo.zhaomian.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;

class SupplyMessageCallback extends com.lidroid.xutils.e.a.d<String> {
	
	final GoodsPager pager;

	SupplyMessageCallback(GoodsPager goodsPager) {
		pager = goodsPager;
	}

	// 请求成功回调
	@Override
	public void a(com.lidroid.xutils.e.e<String> responseInfo) {
		String result = responseInfo.a;
		try {
			JSONObject json = new JSONObject(result);
			boolean success = json.optBoolean("success");
			String message = json.optString("message");
			if (success) {
				ToastUtil.showToast(pager.context, "供货消息发送成功");
			} else {
				ToastUtil.showToast(pager.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求失败回调
	@Override
	public void a(com.lidroid.xutils.d.c error, String msg) {
		
	}
	
}
