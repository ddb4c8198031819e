/*
 * Opens the full-screen image viewer for the order's delivery-order image, building its URL from a
 * fixed static host prefix plus the relative path on the adapter's current entity.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;

class DeliveryOrderImageClickListener implements View.OnClickListener {
    final OrderDetail.OrderAdapter adapter;

    DeliveryOrderImageClickListener(OrderDetail.OrderAdapter orderAdapter) {
        adapter = orderAdapter;
    }

    public void onClick(View v) {
        Intent showBigImage = new Intent(adapter.orderDetail.getApplicationContext(), OrderBigImage.class);
        // The entity is read at click time, so it and its order must be set on the adapter by
        // then.
        showBigImage.putExtra("url", "http://static.cottontrade.example" + adapter.entity.order.deliveryOrder);
        adapter.orderDetail.startActivity(showBigImage);
    }
}
