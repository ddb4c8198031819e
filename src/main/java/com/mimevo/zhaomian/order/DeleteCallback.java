/*
 * Handles the reply to the delete request from GoodsListPager. On success it toasts and calls
 * pager.initData(), which resets to page 1 and reloads the list. Otherwise it shows the server
 * message.
 */
package com.mimevo.zhaomian.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class DeleteCallback extends RequestCallBack<String> {
	final GoodsListPager pager;

	DeleteCallback(GoodsListPager pager) {
		this.pager = pager;
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			boolean status = jsonObject.optBoolean("success");
			String message = jsonObject.optString("message");
			if (status) {
				ToastUtil.showToast(pager.context, "删除成功");
				pager.initData();
			} else
				ToastUtil.showToast(pager.context, message);

		} catch (JSONException e) {
			// Unparseable replies are only logged, and no toast is shown.
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(pager.context, "网络连接错误，请连接后重试");
	}

}
