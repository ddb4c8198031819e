/*
 * Adds nothing to ViewPager beyond the XML constructor; NoScrollViewPager builds on it.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 承载主界面各页的ViewPager
 */
public class HeavyViewPager extends ViewPager {

	public HeavyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
