/*
 * Drives two one-second countdowns on the forgot-password screen by re-posting the same message to
 * itself until a counter on the activity reaches zero. MSG_TICK counts down the resend interval
 * shown on the send-code button. MSG_FINISH counts down the closing message after a successful
 * reset and then finishes the activity.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final ForgetPasswordActivity activity;

    CountdownHandler(ForgetPasswordActivity forgetPasswordActivity) {
        activity = forgetPasswordActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ForgetPasswordActivity.MSG_TICK:
                // Pre-decrement, so after the button shows 60 the first tick displays 59.
                activity.sendCodeButton.setText(--activity.codeIntervalSeconds + "");
                // At zero the button becomes clickable again and the counter goes back to 60 for
                // the next request; otherwise another tick is queued one second later.
                if (activity.codeIntervalSeconds == 0) {
                    activity.sendCodeButton.setClickable(true);
                    activity.sendCodeButton.setText("点击获取");
                    activity.codeIntervalSeconds = 60;
                } else {
                    activity.countdownHandler.sendEmptyMessageDelayed(ForgetPasswordActivity.MSG_TICK, 1000);
                }
                break;
            case ForgetPasswordActivity.MSG_FINISH:
                // The counter is decremented before it is shown. Starting from 3, the text reads
                // 2, then 1, then 0, and the activity finishes on that same message.
                activity.messageView.setText("找回成功," + --activity.countdownSeconds + "秒后自动关闭");
                if (activity.countdownSeconds == 0) {
                    activity.finish();
                } else {
                    activity.countdownHandler.sendEmptyMessageDelayed(ForgetPasswordActivity.MSG_FINISH, 1000);
                }
                break;
        }
    }
}
