package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;

class RegisterCodeCallback extends com.lidroid.xutils.e.a.d<String> {

    final RegisterActivity activity;

    RegisterCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.lidroid.xutils.e.e<String> responseInfo) {
        String response = responseInfo.a;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean isSuccess = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            if (isSuccess) {
                activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                JSONObject entity = jsonObject.optJSONObject("entity");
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
    public void a(com.lidroid.xutils.d.c error, String msg) {
        activity.smsCodeButton.setClickable(true);
    }
}
