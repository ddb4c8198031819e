/*
 * Compound view for one filter row. The constructor inflates layout_filter_item into itself and
 * fills the choice and what labels from the XML attributes of the same names. Afterwards only the
 * what label can be read or changed, through getWhat and setWhat.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;

/**
 * 筛选条件的一行：“条件：已选值”
 */
public class Filter_item extends FrameLayout {
	private TextView whatView;

	public Filter_item(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_filter_item, this, true);
		TextView choiceView = (TextView) findViewById(R.id.tv_choice);
		whatView = (TextView) findViewById(R.id.tv_what);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Filter_item);
		// An attribute left out of the XML gives null, which leaves its label empty.
		choiceView.setText(a.getString(R.styleable.Filter_item_choice));
		whatView.setText(a.getString(R.styleable.Filter_item_what));
		a.recycle();
	}

	public String getWhat() {
		return whatView.getText().toString();
	}

	public void setWhat(String what) {
		whatView.setText(what);
	}
}
