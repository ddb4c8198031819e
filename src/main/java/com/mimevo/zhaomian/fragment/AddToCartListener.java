/*
 * Handles a tap on a row's add-to-cart button. A logged-in user goes straight to the cart with
 * that row's goods, and anyone else gets a toast and is sent to the account screen.
 */
package com.mimevo.zhaomian.fragment;

import android.content.Intent;
import android.view.View;

import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.CartActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;

class AddToCartListener implements View.OnClickListener {
	final SpotFragment.SpotListAdapter adapter;
	final int position;

	AddToCartListener(SpotFragment.SpotListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The flag is read from preferences on every tap and defaults to false, so a missing key
		// counts as logged out.
		if (PrefsUtil.getBoolean(adapter.fragment.activity, "hasLogin", false)) {
			// A one-element JSON array with the row's sellId and a fixed quantity of "1".
			String goodJson = "[{\"goodsId\":\"" + adapter.goods.get(position).sellId + "\",\"ton\":\"1\"}]";
			CartActivity.start(adapter.fragment.activity, goodJson);
		} else {
			ToastUtil.showToast(adapter.fragment.activity, "请登录后购买");
			adapter.fragment.activity.startActivity(new Intent(adapter.fragment.activity,
					AccountManagerActivity.class));
		}
	}
}
