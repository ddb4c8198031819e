/*
 * Thin Logcat debug wrappers; logResponse prefixes the text with "response: ".
 */
package com.mimevo.zhaomian.utils;

import android.util.Log;

public class LogUtil {
	public static void logResponse(String tag, String response) {
		Log.d(tag, "response: " + response);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
