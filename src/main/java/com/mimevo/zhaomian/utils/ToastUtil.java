/*
 * Shows a short toast from any thread, recognising the UI thread by its name "main".
 */
package com.mimevo.zhaomian.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(final Context context, final String text) {
		// On any other thread the context is cast to Activity, so it must be one.
		if ("main".equals(Thread.currentThread().getName()))
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		else
			((Activity) context).runOnUiThread(new ShowToastRunnable(context, text));
	}
}
