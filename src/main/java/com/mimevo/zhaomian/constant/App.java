/*
 * Application subclass that keeps one app-wide flag in a static field.
 */
package com.mimevo.zhaomian.constant;

import android.app.Application;

public class App extends Application {
	public static boolean isFilterShown = false; // 筛选面板是否打开
}
