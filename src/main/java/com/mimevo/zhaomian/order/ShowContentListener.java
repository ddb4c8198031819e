/*
 * Expands a message row's content area when its title bar is tapped, and MessagePager's getView
 * collapses it again on each bind.
 */
package com.mimevo.zhaomian.order;

import android.view.View;

class ShowContentListener implements View.OnClickListener {
	final MessagePager.MessageAdapter adapter;
	final MessagePager.MessageViewHolder holder;

	ShowContentListener(MessagePager.MessageAdapter messageAdapter,
			MessagePager.MessageViewHolder messageViewHolder) {
		adapter = messageAdapter;
		holder = messageViewHolder;
	}

	@Override
	public void onClick(View v) {
		holder.contentLayout.setVisibility(View.VISIBLE);
	}
}
