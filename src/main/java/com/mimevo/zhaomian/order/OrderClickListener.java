/*
 * Handles a tap on a message's content area. Only messages of type 3 open OrderSubmitActivity,
 * using the sellId of the message at the stored position; types 1 and 2 do nothing.
 */
package com.mimevo.zhaomian.order;

import android.view.View;

import com.mimevo.zhaomian.activity.OrderSubmitActivity;

class OrderClickListener implements View.OnClickListener {
	final int position;
	final MessagePager.MessageAdapter adapter;

	OrderClickListener(MessagePager.MessageAdapter messageAdapter, int position) {
		this.adapter = messageAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.pager.messageType == 1) {
			//系统信息
		}else if (adapter.pager.messageType == 2) {
			//供货消息
		}else if (adapter.pager.messageType == 3) {
			//采购消息
			OrderSubmitActivity.start(adapter.pager.context, adapter.messageList.get(position).sellId, false, 2);
		}
	}
}
