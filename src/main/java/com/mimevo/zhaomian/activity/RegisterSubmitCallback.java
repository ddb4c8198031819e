/*
 * Handles the registration submit reply. On success it shows the third panel, relabels the header
 * action and rebinds it so the next tap closes the screen, and starts the MSG_FINISH close
 * countdown. Otherwise it toasts the server's message, a generic server error for JSON it cannot
 * parse, or a network error.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class RegisterSubmitCallback extends RequestCallBack<String> {

    /**
     * The listener that sent the request; it is used only to reach its activity.
     */
    final RegisterNextStepListener parent;

    RegisterSubmitCallback(RegisterNextStepListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            if (jsonObject.optBoolean("success")) {
                parent.activity.headView.setNextText("完成");
                parent.activity.headView.setNextClickListener(new RegisterSuccessNextListener(this));
                parent.activity.firstStep.setVisibility(View.GONE);
                parent.activity.secondStep.setVisibility(View.GONE);
                parent.activity.thirdStep.setVisibility(View.VISIBLE);
                // Both the countdown and the rebound header action end in finish, so the screen
                // closes when the timer runs out or when the user taps first.
                parent.activity.countdownHandler.sendEmptyMessageDelayed(RegisterActivity.MSG_FINISH, 1000);
            } else {
                ToastUtil.showToast(parent.activity.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(parent.activity.context, "服务器异常，请稍后重试");
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtil.showToast(parent.activity.context, "网络连接错误，请连接后重试");
    }
}
