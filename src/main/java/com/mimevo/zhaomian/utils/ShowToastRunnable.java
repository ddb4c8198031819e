/*
 * Shows a short toast with the stored text when run, letting ToastUtil post it to the UI thread.
 */
package com.mimevo.zhaomian.utils;

import android.content.Context;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
	final Context context;
	final String text;

	ShowToastRunnable(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
