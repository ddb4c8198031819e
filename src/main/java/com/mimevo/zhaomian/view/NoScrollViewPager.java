/*
 * ViewPager that ignores touch entirely, so pages change only through setCurrentItem calls.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，由底部tab切换页面
 */
public class NoScrollViewPager extends HeavyViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here and in onTouchEvent passes touches on to the pages and keeps swipes
		// from turning them.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
