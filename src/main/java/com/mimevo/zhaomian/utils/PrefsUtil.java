/*
 * Typed read and write wrappers around one private preferences file named "mimevo". Every method
 * opens that same file, so a key written by one setter is read by the matching getter anywhere in
 * the app.
 */
package com.mimevo.zhaomian.utils;

import android.content.Context;

import java.util.Set;

public class PrefsUtil {
	public static void putString(Context context, String key, String value) {
		// commit() writes to disk synchronously and blocks the calling thread; its success result
		// is ignored here and in each setter.
		context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		// Returns def when the key is missing; reading a key stored with another type throws
		// ClassCastException.
		return context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).getString(key, def);
	}

	public static void putBoolean(Context context, String key, Boolean value) {
		context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * The boxed Boolean is unboxed for the preferences call, so def must not be null.
	 */
	public static Boolean getBoolean(Context context, String key, Boolean def) {
		return context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		return context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).getInt(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).getLong(key, def);
	}

	public static void putStringSet(Context context, String key, Set<String> value) {
		context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
	}

	public static Set<String> getStringSet(Context context, String key, Set<String> def) {
		return context.getSharedPreferences("mimevo", Context.MODE_PRIVATE).getStringSet(key, def);
	}
}
