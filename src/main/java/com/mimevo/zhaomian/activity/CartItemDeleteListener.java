/*
 * Passes a cart row's delete-button click to the adapter's deleteListener along with the row
 * position; when no listener is set the click does nothing.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

class CartItemDeleteListener implements View.OnClickListener {

    final CartActivity.CartAdapter adapter;
    final int position;

    CartItemDeleteListener(CartActivity.CartAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onDeleteRequested(position);
        }
    }
}
