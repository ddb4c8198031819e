/*
 * Opens the OrderDetail screen for a tapped order row. It passes the order's id under the extra
 * name sellId and the pager's orderType as a string, e.g. "1".
 */
package com.mimevo.zhaomian.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.mimevo.zhaomian.activity.OrderDetail;

class OrderDetailClickListener implements View.OnClickListener {
    final OrderListPager.OrderAdapter adapter;
    final int position;

    OrderDetailClickListener(OrderListPager.OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.pager.context, OrderDetail.class);
        intent.putExtra("sellId", adapter.orders.get(position).id);
        intent.putExtra("type", adapter.pager.orderType + "");
        // Requires at least one entry in trxorderDetailList; the first entry's sellId is logged
        // under the pager's pageName tag.
        Log.v(adapter.pager.pageName, adapter.orders.get(position).trxorderDetailList.get(0).sellId);
        adapter.pager.context.startActivity(intent);
    }
}
