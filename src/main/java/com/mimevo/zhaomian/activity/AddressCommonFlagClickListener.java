/*
 * Click handler for the common-flag control on one address row; it sends the same set-common
 * request as the row's other common button and skips it when isFirst is already "1".
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import com.mimevo.zhaomian.utils.PrefsUtil;

class AddressCommonFlagClickListener implements View.OnClickListener {

    final AddressActivity.AddressAdapter adapter;
    final int position;

    AddressCommonFlagClickListener(AddressActivity.AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // 已经为默认地址则无视
        if ("1".equals(adapter.addresses.get(position).isFirst)) {
            return;
        }
        // The address id comes from the adapter's list at the captured position, and the user id
        // from preferences; activity.callback handles whatever comes back.
        adapter.activity.getWithCallback(String.format(
                "http://www.trade-portal.example/api/address/common?id=%s&userId=%s", adapter.addresses.get(position).id, PrefsUtil.getString(adapter.activity.context, "user_id", null)
        ), adapter.activity.callback);
    }
}
