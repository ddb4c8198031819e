/*
 * Handles taps on the address list when it serves as a picker: it hands the chosen receiver, phone
 * and full address back to the calling screen and closes this one.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AddressItemClickListener implements AdapterView.OnItemClickListener {

    final AddressActivity activity;

    AddressItemClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击地址后，返回所选地址信息并关闭页面
        Intent intent = new Intent();
        intent.putExtra("name", activity.entities.get(position).receiver);
        intent.putExtra("phone", activity.entities.get(position).mobile);
        // Province, city, town and street detail are joined with no separator, so the caller gets
        // one continuous address string.
        intent.putExtra("address", activity.entities.get(position).provinceStr + activity.entities.get(position).cityStr + activity.entities.get(position).townStr + activity.entities.get(position).address);
        activity.setResult(0, intent);
        activity.finish();
    }
}
