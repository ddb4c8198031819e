package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;

class LoadMoreCallback2 extends com.lidroid.xutils.e.a.d<String> {
	final GoodsListPager pager;

	LoadMoreCallback2(GoodsListPager pager) {
		this.pager = pager;
	}

	@Override
	public void a(com.lidroid.xutils.e.e<String> response) {
		String result = response.a;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		boolean status = goods.success;
		String message = goods.message;

		if (status) {
			if (goods.entity.data != null) {
				pager.goods.addAll(goods.entity.data);
				if (pager.goods != null) {
					pager.deleteButton.setOnClickListener(pager);
					pager.checkAllIcon.setOnClickListener(pager);
				}
			} else {
				ToastUtil.showToast(pager.context, "没有更多数据了");
			}

			pager.refreshView.onRefreshComplete();

			pager.adapter.setGoods(pager.goods);
		} else
			ToastUtil.showToast(pager.context, message);

	}

	@Override
	public void a(com.lidroid.xutils.d.c error, String msg) {
	}

}
