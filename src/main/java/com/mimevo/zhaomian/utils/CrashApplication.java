/*
 * Installs the crash handler at startup, but only while the static enabled flag is true.
 */
package com.mimevo.zhaomian.utils;

import android.app.Application;

public class CrashApplication extends Application {
	private static boolean enabled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		if (enabled) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			//注册crashHandler
			crashHandler.init(getApplicationContext());
		}
	}
}
