/*
 * Second step of the background chain. It adds the loaded bitmap for the pressed-and-enabled state
 * and only then sets the shared drawable as the view's background.
 */
package com.mimevo.zhaomian.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class PressedBackgroundCallback extends BitmapLoadCallBack<View> {

	final BackgroundStateCallback parent;

	PressedBackgroundCallback(BackgroundStateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onLoadCompleted(View v, String s, Bitmap b,
			BitmapDisplayConfig cp,
			BitmapLoadFrom from) {
		parent.drawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, new BitmapDrawable(b));
		parent.view.setBackgroundDrawable(parent.drawable);
	}

	/**
	 * If this image fails, the background is never set, even though the normal image loaded.
	 */
	@Override
	public void onLoadFailed(View v, String s, Drawable d) {
	}
}
