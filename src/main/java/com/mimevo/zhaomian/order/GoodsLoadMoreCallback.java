package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;

class GoodsLoadMoreCallback extends com.lidroid.xutils.e.a.d<String> {
	
	final GoodsPager pager;

	GoodsLoadMoreCallback(GoodsPager goodsPager) {
		pager = goodsPager;
	}

	// 请求成功回调
	@Override
	public void a(com.lidroid.xutils.e.e<String> responseInfo) {
		String result = responseInfo.a;
		Goods goods = GsonHolder.getGson()
				.fromJson(result, Goods.class);
		boolean success = goods.success;
		if (success) {
			if (goods.entity.data.size() == 0) {
				ToastUtil.showToast(pager.context,
						"没有更多数据了");
			} else {
				pager.goodsList.addAll(goods.entity.data);
				pager.adapter.setData(pager.goodsList);
			}
			pager.refreshView.onRefreshComplete();
		} else {
			ToastUtil.showToast(pager.context, goods.message);
		}
	}

	// 请求失败回调
	@Override
	public void a(com.lidroid.xutils.d.c error,
			String msg) {
		
	}
	
}
