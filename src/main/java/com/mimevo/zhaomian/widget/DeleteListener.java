package com.mimevo.zhaomian.widget;

/**
 * 滑动删除列表的回调
 */
public interface DeleteListener {
	// 该行能否滑出删除按钮
	boolean canSlide(int position);

	// 点击了该行的删除按钮
	void onDeleteRequested(int position);

	// 滑出的行已复位
	void onSlideEnd();
}
