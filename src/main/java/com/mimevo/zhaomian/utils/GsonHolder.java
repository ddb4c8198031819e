/*
 * One shared Gson instance used for the app's JSON parsing.
 */
package com.mimevo.zhaomian.utils;

import com.google.gson.Gson;

public class GsonHolder {
	private GsonHolder() {
	}

	private static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
