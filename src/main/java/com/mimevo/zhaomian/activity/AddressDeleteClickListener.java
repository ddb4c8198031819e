/*
 * Click handler that sends a delete request for the address at its row position by appending the
 * address id to the delete path; the activity's shared callback handles the reply.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

class AddressDeleteClickListener implements View.OnClickListener {

    final AddressActivity.AddressAdapter adapter;
    final int position;

    AddressDeleteClickListener(AddressActivity.AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 删除指定地址信息
        adapter.activity.getWithCallback("http://www.trade-portal.example/api/address/del/" + adapter.addresses.get(position).id, adapter.activity.callback);
    }
}
