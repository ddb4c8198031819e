/*
 * On message 1 it opens the main screen, records in preferences that the app has run before by
 * setting isFirstRun to false, and finishes the splash screen. Any other message is ignored.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mimevo.zhaomian.utils.PrefsUtil;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            // 设置软件不是第一次运行
            PrefsUtil.putBoolean(activity.context, "isFirstRun", false);
            activity.finish();
        }
    }
}
