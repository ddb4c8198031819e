/*
 * Loads an order's details into the OrderDetail screen. The body is mapped with the shared Gson
 * instance into a Trxorder. On success the entity is stored on the screen, the amount text is
 * filled and the adapter receives the entity; on failure the server's message is shown as a toast.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.bean.Trxorder;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OrderDetailRequestCallback extends RequestCallBack<String> {
    final OrderDetail detail;

    OrderDetailRequestCallback(OrderDetail orderDetail) {
        detail = orderDetail;
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String resultString = stringResponseInfo.result;
        Trxorder trxorder = GsonHolder.getGson().fromJson(resultString, Trxorder.class);

        boolean success = trxorder.success;
        String message = trxorder.message;
        if (success) {
            detail.entity = trxorder.entity;
            // If any part is missing (the entity, its details, order, address or amount), the
            // amount shows 0. The entity is still passed to the adapter below, even when it is
            // null.
            if (detail.entity == null
                || detail.entity.trxorderDetails == null
                || detail.entity.order == null
                || detail.entity.userAddress == null
                || detail.entity.order.amount == null){
                detail.moneyText.setText("0");
            }else {
                detail.moneyText.setText(detail.entity.order.amount);
            }

            detail.adapter.setEntity(detail.entity);
        } else {
            ToastUtil.showToast(detail.context, message);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(detail.context, "网络连接错误，请连接后重试");
    }
}
