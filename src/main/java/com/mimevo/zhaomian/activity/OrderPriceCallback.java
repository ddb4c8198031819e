/*
 * Fills OrderSubmitActivity's item list and price summary from a pricing reply, parsed as a Cart
 * when cartMode is set and as a single GoodInfo otherwise. Totals are computed here from string
 * fields: goods price is price times tonnage, freight is tonnage times the activity's rate, and
 * weight is the tonnage. An unsuccessful reply shows the server message, and transport failures go
 * to the activity's onFailure.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.bean.Cart;
import com.mimevo.zhaomian.bean.GoodInfo;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OrderPriceCallback extends RequestCallBack<String> {
	final OrderSubmitActivity activity;

	OrderPriceCallback(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String json = result.result;
		if (activity.cartMode) {
			Gson gson = GsonHolder.getGson();
			Cart cart = gson.fromJson(json, Cart.class);
			String message = cart.message;
			if (cart.success) {
				activity.cartItems = cart.entity.shopCartList;
				activity.itemAdapter.setData(activity.cartItems);
				Double totalPrice = 0.0;
				Double freight = 0.0;
				Double totalTon = 0.0;
				for (Cart.Entity.ShopCartList item : activity.cartItems) {
					// Example: lines of price 100 at 2 tons and price 50 at 1 ton give 250; with
					// rate 10, freight is 30 and weight is 3.
					totalPrice += Double.parseDouble(item.sell.price) * Double.parseDouble(item.ton);
					freight += Double.parseDouble(item.ton) * activity.rate;
					totalTon += Double.parseDouble(item.ton);
				}
				activity.totalPriceView.setText(activity.priceFormat.format(totalPrice));
				activity.freightView.setText(activity.priceFormat.format(freight));
				activity.weightView.setText(activity.weightFormat.format(totalTon) + "吨");
			} else {
				ToastUtil.showToast(activity.context, message);
			}
		} else {
			GoodInfo goodInfo = GsonHolder.getGson().fromJson(json, GoodInfo.class);
			boolean success = goodInfo.success;
			String message = goodInfo.message;
			if (success) {
				activity.goodEntity = goodInfo.entity;
				activity.itemAdapter.setData(activity.goodEntity);
				// For a single good, sellScale serves as the tonnage for price, freight and
				// weight; a field that is not numeric makes parseDouble throw
				// NumberFormatException.
				activity.totalPriceView.setText(activity.priceFormat.format(Double.parseDouble(activity.goodEntity.price) * Double.parseDouble(activity.goodEntity.sellScale)));
				activity.freightView.setText(activity.priceFormat.format(Double.parseDouble(activity.goodEntity.sellScale) * activity.rate));
				activity.weightView.setText(activity.goodEntity.sellScale + "吨");
			} else {
				ToastUtil.showToast(activity.context, message);
			}
		}
	}

	@Override
	public void onFailure(HttpException cause, String error) {
		activity.onFailure(cause, error);
	}
}
