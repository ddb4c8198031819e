/*
 * Message 1 hands the pager's current orders list to its adapter, which redraws, then ends the
 * pull refresh; other message codes are ignored.
 */
package com.mimevo.zhaomian.order;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final OrderListPager pager;

    RefreshHandler(OrderListPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                pager.adapter.setOrders(pager.orders);
                pager.refreshView.onRefreshComplete();
                break;
        }
    }
}
