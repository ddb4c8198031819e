/*
 * Handles the reply to MessagePager.loadNextPage by parsing it with Gson into Message, appending
 * its rows to the pager's messages and rebinding the adapter to that list. Every outcome,
 * including a server rejection and a network failure, ends with onRefreshComplete so the indicator
 * stops.
 */
package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Message;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class MessageLoadMoreCallback extends RequestCallBack<String> {
	
	final MessagePager pager;

	MessageLoadMoreCallback(MessagePager messagePager) {
		pager = messagePager;
	}

	// 请求成功回调
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Message message = GsonHolder.getGson().fromJson(result,
				Message.class);
		boolean success = message.success;
		String mess = message.message;
		if (success) {
			// An empty page only shows a no-more-data toast, and pageIndex keeps the value
			// onRefreshAction advanced it to.
			if (message.entity.data.size() == 0) {
				ToastUtil.showToast(pager.context,
						"没有更多数据了");
			} else {
				pager.messages.addAll(message.entity.data);
				pager.adapter.setData(pager.messages);
			}
			pager.refreshView.onRefreshComplete();
		}else {
			ToastUtil.showToast(pager.context, mess);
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
