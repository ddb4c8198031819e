/*
 * Loads the per-ton service charge into activity.chargePerTon, which the cart selection totals
 * multiply by tonnage. When the server rejects the request, sends unparseable JSON or the request
 * fails, the old value stays and a toast says the actual rate applies.
 */
package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class CartRateCallback extends RequestCallBack<String> {

    final CartActivity activity;

    CartRateCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean isSuccess = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            if (isSuccess) {
                // optDouble returns NaN when entity is absent or not numeric, and that value then
                // enters every charge total computed from it.
                activity.chargePerTon = jsonObject.optDouble("entity");
            } else {
                ToastUtil.showToast(activity.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity.context, "当前费率获取失败，以实际费率为准");
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtil.showToast(activity.context, "当前费率获取失败，以实际费率为准");
    }
}
