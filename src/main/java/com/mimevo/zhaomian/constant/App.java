package com.mimevo.zhaomian.constant;

import android.app.Application;

public class App extends Application {
	public static boolean isDebug = false; // 是否调试模式
}
