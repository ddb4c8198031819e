package com.mimevo.zhaomian.view.address;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mimevo.zhaomian.view.address.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择用的滚轮：上下拖动或滑动切换选中项，点击上方或下方的项直接选中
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
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downY;
	private float lastY;
	private boolean dragging;
	private int lastScrollerY;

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
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		scroller = new Scroller(context);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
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
		while (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (offset < -itemHeight / 2 && currentItem < count - 1) {
			offset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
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
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, 0, text.length(), x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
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
					drag((int) (event.getY() - lastY));
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					int velocity = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocity) > minFlingVelocity) {
						// 惯性滑动
						lastScrollerY = 0;
						int range = adapter.getItemsCount() * itemHeight;
						scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
					} else {
						offset = 0;
					}
					invalidate();
				} else {
					// 点击上方或下方的项：选中它
					int index = currentItem + Math.round((event.getY() - centerY()) / itemHeight);
					if (index >= 0 && index < adapter.getItemsCount()) {
						setCurrentItem(index);
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				offset = 0;
				invalidate();
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			drag(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				offset = 0;
				invalidate();
			}
		}
	}
}
