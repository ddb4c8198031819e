/*
 * Handles the reply to a GoodsPager load-more request by parsing it with Gson into Goods,
 * appending its rows to the pager's goodsList and rebinding the adapter to that same list. Every
 * path ends with onRefreshComplete so the pull-to-load indicator stops, including a server
 * rejection and a network failure.
 */
package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GoodsLoadMoreCallback extends RequestCallBack<String> {
	
	final GoodsPager pager;

	GoodsLoadMoreCallback(GoodsPager goodsPager) {
		pager = goodsPager;
	}

	// 请求成功回调
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Goods goods = GsonHolder.getGson()
				.fromJson(result, Goods.class);
		boolean success = goods.success;
		if (success) {
			// An empty page leaves the list as it is, and the pager's currentPage keeps the value
			// onRefreshAction already advanced it to.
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
			pager.refreshView.onRefreshComplete();
		}
	}

	// 请求失败回调
	@Override
	public void onFailure(HttpException error,
			String msg) {
		ToastUtil.showToast(pager.context, "网络连接错误，请连接后重试");
		pager.refreshView.onRefreshComplete();
	}
	
}
