/*
 * Handles the reply to saving PersonalInfoActivity's edits. On success it stores the trimmed
 * company name, broadcasts the login-changed action with the saved phone as name and the new
 * company, then closes the activity. Otherwise it shows the server message. Parse errors and
 * network failures show fixed toasts.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class PersonalInfoSaveCallback extends RequestCallBack<String> {
	final PersonalInfoActivity activity;

	PersonalInfoSaveCallback(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String json = result.result;
		try {
			JSONObject object = new JSONObject(json);
			// A missing "success" key reads as false, so such a reply shows the message toast.
			boolean success = object.optBoolean("success");
			String message = object.optString("message");
			if (success) {
				// 将修改后的公司名称存入首选项
				PrefsUtil.putString(activity.context, "company", activity.companyEdit.getText().toString().trim());
				// 发送广播说明用户信息已经修改
				Intent intent = new Intent("com.mimevo.zhaomian.login.changed");
				// The name extra is the phone stored in preferences, or null if none is stored.
				intent.putExtra("name", PrefsUtil.getString(activity.context, "phone", null));
				intent.putExtra("company", activity.companyEdit.getText().toString().trim());
				activity.context.sendBroadcast(intent);
				activity.finish();
			} else {
				ToastUtil.showToast(activity.context, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(activity.context, "服务器异常，请稍后重试");
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
		ToastUtil.showToast(activity.context, "网络连接错误，请连接后重试");
	}
}
