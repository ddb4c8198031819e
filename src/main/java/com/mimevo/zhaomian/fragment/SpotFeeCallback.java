/*
 * Loads the service rate for SpotFragment. A successful response stores its numeric entity in
 * serviceRate, and a response with the flag unset toasts the server message. A body that is not a
 * JSON object, or a network failure, shows one fixed notice and leaves serviceRate as it was.
 */
package com.mimevo.zhaomian.fragment;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SpotFeeCallback extends RequestCallBack<String> {
    final SpotFragment spotFragment;

    SpotFeeCallback(SpotFragment spotFragment){
        this.spotFragment = spotFragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        String json = res.result;
        JSONObject fee;
        try {
            fee = new JSONObject(json);
            boolean success = fee.optBoolean("success");
            String message = fee.optString("message");
            if (success) {
                // optDouble yields NaN when entity is missing or not a number, so serviceRate can
                // hold NaN after a success.
                spotFragment.serviceRate = fee.optDouble("entity");
            } else {
                ToastUtil.showToast(spotFragment.activity, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(spotFragment.activity, "当前费率获取失败，以实际费率为准");
        }
    }
    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(spotFragment.activity, "当前费率获取失败，以实际费率为准");
    }
}
