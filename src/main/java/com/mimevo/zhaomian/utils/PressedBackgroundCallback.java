package com.mimevo.zhaomian.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.a.c_2;

class PressedBackgroundCallback extends com.lidroid.xutils.a.a.a<View> {

	final BackgroundStateCallback parent;

	PressedBackgroundCallback(BackgroundStateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void a(View v, String s, Bitmap b,
			c_2 cp,
			com.lidroid.xutils.a.a.b b2) {
		parent.drawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, new BitmapDrawable(b));
		parent.view.setBackgroundDrawable(parent.drawable);
	}

	@Override
	public void a(View v, String s, Drawable d) {
	}
}
