/*
 * Title bar built by inflating head_view into itself. The back button finishes the hosting
 * Activity. The right-hand action is shown only when the visable attribute is true, and clicking
 * it calls the registered OnActionListener. The title can come from XML or setTitle, and the
 * action text only from setNextText.
 */
package com.mimevo.zhaomian.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;

/**
 * 标题栏：返回、标题、右侧操作（下一步/完成等）
 */
public class HeadView extends FrameLayout implements View.OnClickListener {

	public interface OnActionListener {
		void onNextClick();
	}

	private TextView titleView;
	private TextView nextView;
	private OnActionListener listener;

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.head_view, this, true);
		titleView = (TextView) findViewById(R.id.head_title);
		nextView = (TextView) findViewById(R.id.head_next);
		findViewById(R.id.head_back).setOnClickListener(this);
		nextView.setOnClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadView);
		titleView.setText(a.getString(R.styleable.HeadView_title));
		// visable为true时显示右侧操作
		nextView.setVisibility(a.getBoolean(R.styleable.HeadView_visable, false) ? View.VISIBLE : View.GONE);
		a.recycle();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setNextText(String text) {
		nextView.setText(text);
	}

	public void setNextClickListener(OnActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Hides the whole bar and frees its space, not only the action.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			((Activity) getContext()).finish();
			break;
		case R.id.head_next:
			// Clicks made before setNextClickListener is called are ignored.
			if (listener != null) {
				listener.onNextClick();
			}
			break;
		}
	}
}
