/*
 * Handles the reply to a cart-changing request. On success it reloads the cart query for the
 * stored user with an empty ids parameter; on rejection it toasts the server's message. A network
 * failure shows a retry notice in the activity's noticeView instead.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class CartReloadCallback extends RequestCallBack<String> {

    final CartActivity activity;

    CartReloadCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
        String response = objectResponseInfo.result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean isSuccess = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            if (isSuccess) {
                activity.getData(String.format("http://www.trade-portal.example/api/shopcart/query?userId=%s&ids=%s", PrefsUtil.getString(activity.context, "user_id", null), ""));
            } else {
                ToastUtil.showToast(activity.context, message);
            }
        } catch (JSONException e) {
            // A reply that is not JSON is only logged, which leaves the screen unchanged and shows
            // no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.noticeView.setText("请稍后重试");
        activity.noticeView.setVisibility(View.VISIBLE);
    }
}
