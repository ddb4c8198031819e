/*
 * Row view for the "me" page: the constructor inflates the row and takes its icon, title and right
 * arrow from XML attributes, and setup records the target activity class and turns on click
 * handling. A click opens the login screen when the row needs login and the stored hasLogin flag
 * is false; otherwise the class goes to the ItemListener.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;

/**
 * “我的”页面中的一行：左图标、标题、右箭头，点击打开对应界面
 */
public class Me_content_item extends FrameLayout implements View.OnClickListener {

	public interface ItemListener {
		void openActivity(Context context, Class cls);
	}

	private ItemListener listener;
	private Class cls;
	// 是否需要登录
	private boolean needLogin;

	public Me_content_item(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.me_content_item, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Item);
		((ImageView) findViewById(R.id.image_left)).setImageResource(a.getResourceId(R.styleable.Item_image, 0));
		((TextView) findViewById(R.id.text_title)).setText(a.getString(R.styleable.Item_content_title));
		((ImageView) findViewById(R.id.right_flag)).setImageResource(a.getResourceId(R.styleable.Item_image_right, R.drawable.rightd));
		a.recycle();
	}

	public void setup(ItemListener listener, Class cls) {
		setup(listener, cls, false);
	}

	public void setup(ItemListener listener, Class cls, boolean needLogin) {
		this.listener = listener;
		this.cls = cls;
		this.needLogin = needLogin;
		// Clicks are only wired here, so a row that never had setup called does not reach onClick.
		setOnClickListener(this);
	}

	// flag：附加标记（仅购物车入口传入，目前没有用到）
	public void setup(ItemListener listener, Class cls, boolean needLogin, boolean flag) {
		setup(listener, cls, needLogin);
	}

	@Override
	public void onClick(View v) {
		if (needLogin && !PrefsUtil.getBoolean(getContext(), "hasLogin", false)) {
			ToastUtil.showToast(getContext(), "请先登录");
			getContext().startActivity(new Intent(getContext(), AccountManagerActivity.class));
		} else {
			listener.openActivity(getContext(), cls);
		}
	}
}
