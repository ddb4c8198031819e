/*
 * Handles the reply for a following page requested by GoodsListPager. Rows from a successful reply
 * are appended to the pager's list and rebound to the adapter. An empty page produces a
 * no-more-data toast instead.
 */
package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GoodsListLoadMoreCallback extends RequestCallBack<String> {
	final GoodsListPager pager;

	GoodsListLoadMoreCallback(GoodsListPager pager) {
		this.pager = pager;
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		boolean status = goods.success;
		String message = goods.message;

		if (status) {
			// Null and empty data are both treated as the end of the list.
			if (goods.entity.data != null && !goods.entity.data.isEmpty()) {
				pager.goods.addAll(goods.entity.data);
				if (pager.goods != null) {
					pager.deleteButton.setOnClickListener(pager);
					pager.checkAllIcon.setOnClickListener(pager);
				}
			} else {
				ToastUtil.showToast(pager.context, "没有更多数据了");
			}

			// Every branch, including failure, ends the pull-to-load animation, so the refresh
			// view does not keep showing its loading state.
			pager.refreshView.onRefreshComplete();

			pager.adapter.setGoods(pager.goods);
		} else {
			ToastUtil.showToast(pager.context, message);
			pager.refreshView.onRefreshComplete();
		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(pager.context, "网络连接错误，请连接后重试");
		pager.refreshView.onRefreshComplete();
	}

}
