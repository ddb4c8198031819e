package com.mimevo.zhaomian.widget;

/**
 * 滑动删除列表开始滑动某一行时的回调
 */
public interface SingleTapListener {
	void onSlideStart();
}
