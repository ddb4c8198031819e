/*
 * Handles the reply to the request that sends a password-recovery verification code. On success it
 * keeps the returned entity as the activity's verifyCode, shows a toast, sets the button text to
 * 60 and starts the CountdownHandler tick one second later. On a server refusal, unparsable JSON
 * or a network failure, it makes the send-code button clickable again so the user can retry.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.LogUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordRequestCallback extends RequestCallBack<String> {
    final ForgetPasswordActivity activity;

    ForgetPasswordRequestCallback(ForgetPasswordActivity forgetPasswordActivity) {
        activity = forgetPasswordActivity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
        String responseString = stringResponseInfo.result;
        // Logs the raw body under the activity's page name before parsing.
        LogUtil.logResponse(activity.pageName, responseString);
        try {
            JSONObject responseJson = new JSONObject(responseString);
            boolean success = responseJson.optBoolean("success");
            String message = responseJson.optString("message");
            if (success) {
                activity.verifyCode = responseJson.optString("entity");
                ToastUtil.showToast(activity.context,"验证码已经发送，请耐心等候");
                // 60 matches the value the handler restores codeIntervalSeconds to, so when the
                // counter starts at 60 the first tick shows 59.
                activity.sendCodeButton.setText("60");
                activity.countdownHandler.sendEmptyMessageDelayed(ForgetPasswordActivity.MSG_TICK,1000);
            } else {
                // Re-enabling the button lets the user ask again, and the server's message is
                // shown unchanged.
                activity.sendCodeButton.setClickable(true);
                ToastUtil.showToast(activity.context,message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.sendCodeButton.setClickable(true);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        activity.sendCodeButton.setClickable(true);
    }
}
