package com.mimevo.zhaomian.fragment;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;

class GoodsRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final SpotFragment fragment;

	GoodsRequestCallback(SpotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
		ToastUtil.showToast(fragment.activity, "网络连接错误，请连接后重试");
		fragment.pullRefreshView.onRefreshComplete();
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		if (goods.success) {
			if (goods.entity.data.size() == 0)
				ToastUtil.showToast(fragment.activity, "没有更多数据了");
			else {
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
