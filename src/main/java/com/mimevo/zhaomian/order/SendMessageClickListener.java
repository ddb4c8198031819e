/*
 * Sends a message request about a goods row for a logged-in user; otherwise it shows a login
 * prompt and opens the account screen.
 */
package com.mimevo.zhaomian.order;

import android.content.Intent;
import android.view.View;

import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;

class SendMessageClickListener implements View.OnClickListener {
    final GoodsPager.GoodsAdapter adapter;
    final int position;

    SendMessageClickListener(GoodsPager.GoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(PrefsUtil.getBoolean(adapter.pager.context, "hasLogin", false)) {
            // The user id comes from preferences with a null default, which String.format would
            // write as the text null. The reply is handled by the pager's supplyCallback.
            adapter.pager.getWithCallback(String.format("http://www.cotton-trade.example/api/sell/sendMessage?userId=%s&sellId=%s", PrefsUtil.getString(adapter.pager.context, "user_id", null), adapter.goods.get(position).sellId), adapter.pager.supplyCallback);
        } else {
            ToastUtil.showToast(adapter.pager.context, "请登录后操作");
            adapter.pager.context.startActivity(new Intent(adapter.pager.context, AccountManagerActivity.class));
        }
    }

}
