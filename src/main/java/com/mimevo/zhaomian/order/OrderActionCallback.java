/*
 * Receives the server reply to an order action sent from an order list page and shows the outcome
 * as a toast. On success it asks OrderManagerActivity to reload the page at that pager's index.
 */
package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionCallback extends RequestCallBack<String> {
    final OrderListPager pager;

    OrderActionCallback(OrderListPager pager) {
        this.pager = pager;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        try {
            JSONObject object = new JSONObject(json);
            // optBoolean gives false when the key is missing, so a reply without "success" shows
            // the message instead, and optString makes that message empty if it is absent too.
            boolean success = object.optBoolean("success");
            String message = object.optString("message");
            if(success) {
                ToastUtil.showToast(pager.context, "操作成功");
                ((OrderManagerActivity)pager.context).onPageSelected(pager.pageIndex);
            } else {
                ToastUtil.showToast(pager.context, message);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtil.showToast(pager.context, "网络连接错误，请连接后重试");
    }
}
