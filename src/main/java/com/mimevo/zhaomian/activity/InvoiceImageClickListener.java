package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;

class InvoiceImageClickListener implements View.OnClickListener {
    final OrderDetail.OrderAdapter imageHolder;
    InvoiceImageClickListener(OrderDetail.OrderAdapter orderAdapter) {
        imageHolder = orderAdapter;
    }

    public void onClick(View v) {
        Intent showBigImage = new Intent(imageHolder.orderDetail.getApplicationContext(), OrderBigImage.class);
        showBigImage.putExtra("url", "http://static.cottontrade.example" + imageHolder.entity.order.invoice);
        imageHolder.orderDetail.startActivity(showBigImage);
    }
}
