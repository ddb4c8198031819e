/*
 * Draws a vertical picker and turns drags into selection changes. Once a move passes the touch
 * slop, onTouchEvent feeds each pixel move to drag. drag shifts offset and moves currentItem one
 * step each time offset passes half an item height, stopping at both ends. onDraw paints the
 * selected item enlarged between two lines, with its neighbours shifted by offset. Every change of
 * currentItem goes through changeCurrentItem to all listeners, and lifting the finger clears
 * offset.
 */
package com.mimevo.zhaomian.view.address;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mimevo.zhaomian.view.address.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择用的滚轮：上下拖动切换选中项
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	// 拖动中的偏移（像素），向下为正
	private int offset;
	private int itemHeight;
	private TextPaint textPaint;
	private TextPaint selectedPaint;
	private Paint linePaint;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int touchSlop;
	private float downY;
	private float lastY;
	/**
	 * Stays false until a move travels more than touchSlop from downY, so small finger jitter on a
	 * tap doesn't scroll.
	 */
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(15 * scaledDensity);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint = new TextPaint(textPaint);
		selectedPaint.setTextSize(17 * scaledDensity);
		selectedPaint.setColor(0xFF0E8B7D);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(density);
		itemHeight = (int) (36 * density);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// currentItem is kept rather than reset, and no listener is told about the new data.
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		offset = 0;
		// Listeners hear only real changes; passing the current index just clears the offset and
		// redraws.
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * 拖动dy像素，越过半个条目就切换选中项，到头后不再移动
	 */
	private void drag(int dy) {
		int count = adapter.getItemsCount();
		offset += dy;
		// Example with itemHeight 36: offset 0 and dy +20 gives 20 > 18, so offset becomes -16 and
		// the item above is selected; a longer drag runs the loop again.
		while (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (offset < -itemHeight / 2 && currentItem < count - 1) {
			offset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		// Past either end the extra pull is cleared, so the first item can't be pulled down and
		// the last item can't be pulled up.
		if ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0)) {
			offset = 0;
		}
		invalidate();
	}

	private int centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = centerY();
		// 选中区域的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// Draws one row beyond each side so that rows sliding in during a drag are painted. With 5
		// visible items, the rows run from currentItem-3 to currentItem+3, skipping indices out of
		// range.
		int half = visibleItems / 2 + 1;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			TextPaint paint = i == currentItem ? selectedPaint : textPaint;
			CharSequence text = TextUtils.ellipsize(adapter.getItemText(i), paint,
					getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
			int itemCenter = centerY + (i - currentItem) * itemHeight + offset;
			// ascent is negative, so subtracting half of descent+ascent puts the text's vertical
			// middle on itemCenter.
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, 0, text.length(), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Uses the change since the previous event. lastY only starts moving once dragging
				// is true, so the first step includes the slop distance.
				drag((int) (event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
