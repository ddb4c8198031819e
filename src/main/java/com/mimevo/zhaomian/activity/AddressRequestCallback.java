package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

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
			if (json.optBoolean("success")) {
				activity.loadAddresses();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
	}
}
