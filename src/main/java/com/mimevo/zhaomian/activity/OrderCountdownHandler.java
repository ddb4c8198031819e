/*
 * Counts down the order success message once per second, posting message 1 again until the
 * activity's countdown reaches zero, then finishes the activity.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.os.Message;

class OrderCountdownHandler extends Handler {
	final OrderSubmitActivity activity;

	OrderCountdownHandler(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Example: countdown 5 becomes 4, shows 4 seconds and schedules the next tick.
			activity.countdown -= 1;
			activity.messageView.setText("下单成功," + activity.countdown + "秒后自动关闭");
			if (activity.countdown == 0) {
				activity.finish();
				break;
			} else {
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
			}
			// 未关闭时继续交给默认处理
		default:
			super.handleMessage(msg);
		}

	}
}
