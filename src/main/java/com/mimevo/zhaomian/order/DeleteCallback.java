package com.mimevo.zhaomian.order;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;

class DeleteCallback extends com.lidroid.xutils.e.a.d<String> {
	final GoodsListPager pager;

	DeleteCallback(GoodsListPager pager) {
		this.pager = pager;
	}

	@Override
	public void a(com.lidroid.xutils.e.e<String> response) {
		String result = response.a;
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
			e.printStackTrace();
		}

	}

	@Override
	public void a(com.lidroid.xutils.d.c error, String msg) {
	}

}
