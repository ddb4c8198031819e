/*
 * Returns true for each touch, so Android skips the bound view's own onTouchEvent and any click
 * handling that would follow from it.
 */
package com.mimevo.zhaomian.fragment;

import android.view.MotionEvent;
import android.view.View;

class FilterTouchListener implements View.OnTouchListener {
    final FilterFragment filterFragment;

    FilterTouchListener(FilterFragment filterFragment){
        this.filterFragment = filterFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
}
