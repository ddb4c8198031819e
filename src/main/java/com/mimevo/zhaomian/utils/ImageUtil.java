/*
 * Four helpers that, whatever their names suggest, each only write the given message to Logcat at
 * debug level under the given tag.
 */
package com.mimevo.zhaomian.utils;

import android.util.Log;

/**
 * 调试日志（图片、用户、缓存相关）
 */
public class ImageUtil {
	public static void log(String tag, String s) {
		Log.d(tag, s);
	}

	public static void displayImage(String tag, String s) {
		Log.d(tag, s);
	}

	public static void bindUserId(String tag, String s) {
		Log.d(tag, s);
	}

	public static void saveCache(String tag, String s) {
		Log.d(tag, s);
	}
}
