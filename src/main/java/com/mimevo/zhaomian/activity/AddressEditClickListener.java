/*
 * Click handler that opens the address editing screen filled in with one row's data, passing the
 * id, receiver, phone, the three region parts and the street detail as intent extras.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;

class AddressEditClickListener implements View.OnClickListener {

    final AddressActivity.AddressAdapter adapter;
    final int position;

    AddressEditClickListener(AddressActivity.AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 跳转至地址编辑页面
        Intent intent = new Intent(adapter.activity, AddAddressActivity.class);
        // Each value is read from the adapter's list at the position captured when the listener
        // was built, so that position must still match the list when the click arrives.
        intent.putExtra("addressid", adapter.addresses.get(position).id);
        intent.putExtra("linkman", adapter.addresses.get(position).receiver);
        intent.putExtra("phone", adapter.addresses.get(position).mobile);
        intent.putExtra("province", adapter.addresses.get(position).provinceStr);
        intent.putExtra("city", adapter.addresses.get(position).cityStr);
        intent.putExtra("town", adapter.addresses.get(position).townStr);
        intent.putExtra("detail", adapter.addresses.get(position).address);
        // Started through the activity's context field and not for a result, so no reply comes
        // back to this screen from the editor.
        adapter.activity.context.startActivity(intent);
    }
}
