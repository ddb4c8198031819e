/*
 * First step of a two-image background. Once the normal image loads, it is registered on a shared
 * StateListDrawable. Then the second image is requested, and PressedBackgroundCallback finishes
 * the drawable and applies it to the view.
 */
package com.mimevo.zhaomian.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

final class BackgroundStateCallback extends BitmapLoadCallBack<View> {
	final StateListDrawable drawable;
	final BitmapUtils bmpUtils;
	/**
	 * URL of the second image, requested only after the first has loaded.
	 */
	final String activeUrl;
	final View view;

	BackgroundStateCallback(StateListDrawable drawable, BitmapUtils bmpUtils, String activeUrl, View view) {
		this.drawable = drawable;
		this.bmpUtils = bmpUtils;
		this.activeUrl = activeUrl;
		this.view = view;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		BitmapDrawable activeDrawable = new BitmapDrawable(bitmap);
		// One bitmap serves the active, focused-and-enabled and enabled states.
		drawable.addState(new int[]{ android.R.attr.state_active }, activeDrawable);
		drawable.addState(new int[]{ android.R.attr.state_focused, android.R.attr.state_enabled }, activeDrawable);
		drawable.addState(new int[]{ android.R.attr.state_enabled }, activeDrawable);

		// the normal image is in place, now load the one for the pressed state
		bmpUtils.display(container, activeUrl, new PressedBackgroundCallback(this));
	}

	/**
	 * On failure nothing happens: the second image is never requested and the view keeps its old
	 * background.
	 */
	@Override
	public void onLoadFailed(View v, String s, Drawable d) {
	}
}
