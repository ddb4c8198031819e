/*
 * Returns true whenever CommonUtils.getNetworkType gives anything other than 0.
 */
package com.mimevo.zhaomian.utils;

import android.content.Context;

public class NetworkUtils {
	// 是否有可用的网络连接
	public static boolean isNetworkConnected(Context context) {
		return CommonUtils.getNetworkType(context) != 0;
	}
}
