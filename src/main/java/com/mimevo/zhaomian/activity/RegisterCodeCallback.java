/*
 * Handles the reply to the SMS code request. On success it starts the button countdown, stores the
 * returned code on the activity and tells the user the code was sent. In the rejected, unparseable
 * and network-failure paths it makes the code button clickable again so the user can retry.
 */
package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class RegisterCodeCallback extends RequestCallBack<String> {

    final RegisterActivity activity;

    RegisterCodeCallback(RegisterActivity activity) {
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
                // The first tick is posted one second later, and the text is set to 60 to match
                // the value RegisterHandler resets countdownSeconds to, so the next tick shows 59.
                activity.countdownHandler.sendEmptyMessageDelayed(RegisterActivity.MSG_COUNTDOWN, 1000);
                JSONObject entity = jsonObject.optJSONObject("entity");
                // The code sent by the server is kept on the activity under the "ccode" key from
                // the reply's entity object.
                activity.verificationCode = entity.optString("ccode");
                activity.smsCodeButton.setText("60");
                ToastUtil.showToast(activity.context, "验证码已经发送，请耐心等候");
            } else {
                activity.smsCodeButton.setClickable(true);
                ToastUtil.showToast(activity.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.smsCodeButton.setClickable(true);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.smsCodeButton.setClickable(true);
    }
}
