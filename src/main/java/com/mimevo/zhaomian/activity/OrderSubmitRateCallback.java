/*
 * Fetches the current fee rate for order submission and stores it on the activity. A success
 * response sets rate from the numeric "entity" field, and a server refusal shows its message. Bad
 * JSON and a network failure both show a toast saying the rate could not be fetched and the actual
 * rate applies, and rate is left unchanged.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class OrderSubmitRateCallback extends RequestCallBack<String> {
    final OrderSubmitActivity activity;

    OrderSubmitRateCallback(OrderSubmitActivity orderSubmitActivity) {
        activity = orderSubmitActivity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String resultString = stringResponseInfo.result;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultString);
            boolean success = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            if (success) {
                // optDouble returns NaN when "entity" is missing or not numeric, so rate can
                // become NaN even on a successful reply.
                activity.rate = jsonObject.optDouble("entity");
            } else {
                ToastUtil.showToast(activity.context,message);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            ToastUtil.showToast(activity.context, "当前费率获取失败，以实际费率为准");
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(activity.context,"当前费率获取失败，以实际费率为准");
    }
}
