/*
 * Drives the countdown shown after a successful password change. Each message 1 decrements
 * activity.countdown, updates the text and posts itself again one second later, until the count
 * reaches zero and the screen closes.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.os.Message;

class ChangePasswordHandler extends Handler {

    final ChangePasswordActivity activity;

    ChangePasswordHandler(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.messageView.setText("密码修改成功，" + (--activity.countdown) + "秒后自动关闭");
                // The check comes after the decrement, so a starting value of 3 shows 2, then 1,
                // then 0, and finishes on the third tick.
                if (activity.countdown == 0) {
                    activity.finish();
                } else {
                    activity.handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
