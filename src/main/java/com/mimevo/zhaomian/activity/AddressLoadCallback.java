/*
 * Parses the address list reply into OrderSubmitActivity's addressEntities and picks the entry
 * whose isFirst is "1" as selectedAddress, handing it to the item adapter; request failures go to
 * the activity's own onFailure.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.bean.Address;
import com.mimevo.zhaomian.bean.Entity;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class AddressLoadCallback extends RequestCallBack<String> {
	final OrderSubmitActivity activity;

	AddressLoadCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String json = result.result;
		Gson gson = GsonHolder.getGson();
		Address address = gson.fromJson(json, Address.class);
		activity.addressEntities = address.entity;
		// The loop does not stop at the first match, so if several entries carry isFirst "1" the
		// last one becomes the selected address.
		for (Entity en : activity.addressEntities) {
			if ("1".equals(en.isFirst)) {
				activity.selectedAddress = en;
				activity.itemAdapter.setData(en);
			}
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
		activity.onFailure(cause, error);
	}
}
