/*
 * Runs two one-second timers for registration through the activity's countdownHandler.
 * MSG_COUNTDOWN counts the SMS button down and makes it clickable again at zero, and MSG_FINISH
 * counts down the success message and then closes the screen.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {

    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 获取验证码按钮倒计时
            case RegisterActivity.MSG_COUNTDOWN:
                activity.smsCodeButton.setText("" + (--activity.countdownSeconds));
                if (activity.countdownSeconds == 0) {
                    activity.smsCodeButton.setClickable(true);
                    activity.smsCodeButton.setText("点击获取");
                    // Resetting to 60 prepares the next code request, whose first tick then shows
                    // 59.
                    activity.countdownSeconds = 60;
                } else {
                    activity.countdownHandler.sendEmptyMessageDelayed(RegisterActivity.MSG_COUNTDOWN, 1000);
                }
                break;
            // 关闭窗口计时器
            case RegisterActivity.MSG_FINISH:
                activity.messageText.setText("恭喜您注册成功," + (--activity.closeSeconds) + "秒后关闭页面");
                // As with the button, the decrement comes before the check, so a closeSeconds of 3
                // shows 2, then 1, then 0, before the screen finishes.
                if (activity.closeSeconds == 0) {
                    activity.finish();
                } else {
                    activity.countdownHandler.sendEmptyMessageDelayed(RegisterActivity.MSG_FINISH, 1000);
                }
                break;
        }
    }
}
