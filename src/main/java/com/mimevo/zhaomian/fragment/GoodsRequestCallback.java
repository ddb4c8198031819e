/*
 * Receives the goods-list response for the spot fragment and parses it with the shared Gson. New
 * rows are appended to the fragment's list, which is then handed to its adapter.
 */
package com.mimevo.zhaomian.fragment;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GoodsRequestCallback extends RequestCallBack<String> {

	final SpotFragment fragment;

	GoodsRequestCallback(SpotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		ToastUtil.showToast(fragment.activity, "网络连接错误，请连接后重试");
		// Every path ends the pull-to-refresh, so the spinner stops on failure as well as success.
		fragment.pullRefreshView.onRefreshComplete();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		if (goods.success) {
			if (goods.entity.data.size() == 0)
				ToastUtil.showToast(fragment.activity, "没有更多数据了");
			else {
				// Rows are appended rather than replaced, so successive pages accumulate; an empty
				// page only shows a toast and leaves the list as it is.
				fragment.goodsList.addAll(goods.entity.data);
				fragment.adapter.setGoods(fragment.goodsList);
			}
			fragment.pullRefreshView.onRefreshComplete();
		} else {
			ToastUtil.showToast(fragment.activity, goods.message);
			fragment.pullRefreshView.onRefreshComplete();
		}
	}
}
