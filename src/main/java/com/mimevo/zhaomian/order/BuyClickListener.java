/*
 * Handles the buy button on a goods row. A logged-in user goes to order submission for that row's
 * sellId; anyone else gets a login prompt and is sent to the account screen.
 */
package com.mimevo.zhaomian.order;

import android.content.Intent;
import android.view.View;

import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.OrderSubmitActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;

class BuyClickListener implements View.OnClickListener {
    final GoodsPager.GoodsAdapter adapter;
    final int position;

    BuyClickListener(GoodsPager.GoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The hasLogin flag is read from preferences and defaults to false, so a missing flag
        // counts as logged out.
        if(PrefsUtil.getBoolean(adapter.pager.context, "hasLogin", false)) {
            OrderSubmitActivity.start(adapter.pager.context, adapter.goods.get(position).sellId, false, 1);
        } else {
            ToastUtil.showToast(adapter.pager.context, "请登录后购买");
            adapter.pager.context.startActivity(new Intent(adapter.pager.context, AccountManagerActivity.class));
        }
    }

}
