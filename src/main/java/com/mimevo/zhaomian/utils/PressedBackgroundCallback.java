package com.mimevo.zhaomian.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

class PressedBackgroundCallback extends com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<View> {

	final BackgroundStateCallback parent;

	PressedBackgroundCallback(BackgroundStateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onLoadCompleted(View v, String s, Bitmap b,
			BitmapDisplayConfig cp,
			com.lidroid.xutils.bitmap.callback.BitmapLoadFrom from) {
		parent.drawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, new BitmapDrawable(b));
		parent.view.setBackgroundDrawable(parent.drawable);
	}

	@Override
	public void onLoadFailed(View v, String s, Drawable d) {
	}
}
