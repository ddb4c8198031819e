// Plain stand-in for the SlidingMenu library's view (left menu behind, content above): enough for the app's code to run.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Child 0 holds the menu (behind), child 1 the content (above). The content slides right by a drag
 * that starts at its left edge, and leaves the behind offset of the screen to itself.
 */
public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private View behind;
    private View above;
    private int behindOffset;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private float fadeDegree;
    private Paint fadePaint = new Paint();

    private int margin;
    private int touchSlop;
    private int offset; // 内容右移的距离, 0 = 菜单关闭
    private float downX;
    private float downY;
    private int downOffset;
    private boolean tracking;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        behind.setVisibility(INVISIBLE);
        fadePaint.setColor(Color.BLACK);
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
    }

    /** Only TOUCHMODE_MARGIN is supported. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        behind.measure(MeasureSpec.makeMeasureSpec(width - behindOffset, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The menu stays fixed at x 0 and the content slides over it; the library also scrolls the
        // menu along with the content by a scale set through setBehindScrollScale.
        behind.layout(0, 0, r - l - behindOffset, b - t);
        above.layout(0, 0, r - l, b - t);
        setOffset(offset == 0 ? 0 : maxOffset());
    }

    private int maxOffset() {
        return getWidth() - behindOffset;
    }

    private void setOffset(int x) {
        offset = Math.max(0, Math.min(x, maxOffset()));
        above.setTranslationX(offset);
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // 关闭时只能从左边缘拖开; 打开时按在内容上 (这时内容不接收点击)
                tracking = offset > 0 ? downX >= offset : downX < margin;
                return offset > 0 && tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                return tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (ev.getX() - downX);
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(downOffset + dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 过半则打开, 否则关闭; 打开时点一下内容也关闭
                setOffset(dragging && offset > maxOffset() / 2 ? maxOffset() : 0);
                tracking = false;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset > 0) {
            fadePaint.setAlpha((int) (255 * fadeDegree * (1 - (float) offset / maxOffset())));
            canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
            if (shadowDrawable != null) {
                shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
                shadowDrawable.draw(canvas);
            }
        }
    }
}
