/*
 * Forwards login-change broadcasts to one registered listener, passing the name and company
 * extras.
 */
package com.mimevo.zhaomian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginBroadcastReceiver extends BroadcastReceiver {
	public interface LoginListener {
		void onLoginChanged(String name, String company);
	}

	private LoginListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String name = intent.getStringExtra("name");
		String company = intent.getStringExtra("company");
		// Only this action is forwarded, and setLoginListener must have been called before such a
		// broadcast arrives.
		if ("com.mimevo.zhaomian.login.changed".equals(action))
			listener.onLoginChanged(name, company);
	}

	public void setLoginListener(LoginListener listener) {
		this.listener = listener;
	}
}
