package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Message;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;

class MessageLoadMoreCallback extends com.lidroid.xutils.e.a.d<String> {
	
	final MessagePager pager;

	MessageLoadMoreCallback(MessagePager messagePager) {
		pager = messagePager;
	}

	// 请求成功回调
	@Override
	public void a(com.lidroid.xutils.e.e<String> responseInfo) {
		String result = responseInfo.a;
		Message message = GsonHolder.getGson().fromJson(result,
				Message.class);
		boolean success = message.success;
		String mess = message.message;
		if (success) {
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
		}
	}

	// 请求失败回调
	@Override
	public void a(com.lidroid.xutils.d.c error,
			String msg) {
		
	}

}
