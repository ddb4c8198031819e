/*
 * Shows two tabbed pages, supply and purchase, in a ViewPager, with tab titles that change color
 * and size and a cursor bar that slides under the active tab. Each page is a GoodsListPager built
 * with index 0 or 1; its root view is what the pager shows, and initData runs on the first page at
 * start and on any page once it is selected. Tapping a tab title moves the pager, which then goes
 * through the same selection path as a swipe.
 */
package com.mimevo.zhaomian.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.order.GoodsListPager;
import com.mimevo.zhaomian.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源管理界面（我的供货/我的采购）
 */

public class RSManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    private View cursorView;

    private int pageWidth;

    private float normalTextSize;

    /**
     * Index i is the tab for page i, matching the order pages are added.
     */
    private TextView[] tabViews = new TextView[2];

    /**
     * Holds the page being left while onPageSelected runs: start point of the cursor animation and
     * the tab to dim.
     */
    private int currentPage = 0;

    private List<GoodsListPager> pages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_rs_manager;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pages.add(new GoodsListPager(context, 0));
        pages.add(new GoodsListPager(context, 1));
        viewPager.setAdapter(new RSPageAdapter());
        viewPager.setOnPageChangeListener(this);
        initTabs();
        initCursor();

        pages.get(0).initData();

    }

    private void initTabs() {
        tabViews[0] = (TextView) findViewById(R.id.gonghuo);
        tabViews[1] = (TextView) findViewById(R.id.caigou);
        // Tab 0 is handled first and stores normalTextSize before tab 1 uses it; the active tab is
        // green at full size, the other black and 2 px smaller.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
            if (i != 0) {
                tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize - 2);
                tabViews[i].setTextColor(getResources().getColor(R.color.black));
            } else {
                normalTextSize = tabViews[i].getTextSize();
                tabViews[i].setTextColor(getResources().getColor(R.color.green));
            }
        }
    }

    private void initCursor() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cursor width and per-page offset; e.g. a 1080 px wide screen gives 540.
        pageWidth = metrics.widthPixels / 2;
        cursorView = findViewById(R.id.cursor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth, CommonUtils.dip2px(this, 3));
        cursorView.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //移动动画
        TranslateAnimation animation = new TranslateAnimation(currentPage * pageWidth, position * pageWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);

        //切换tab
        tabViews[position].setTextColor(getResources().getColor(R.color.green));
        tabViews[position].setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        tabViews[currentPage].setTextColor(getResources().getColor(R.color.black));
        tabViews[currentPage].setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize - 2);
        // Updated only after restyling, because the old value names the tab to dim.
        currentPage = position;
        pages.get(position).initData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gonghuo:
                viewPager.setCurrentItem(0);
                break;
            case R.id.caigou:
                viewPager.setCurrentItem(1);
                break;

        }
    }

    private class RSPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same root view is added and returned, so the identity check in isViewFromObject
            // matches it.
            container.addView(pages.get(position).getRootView());
            return pages.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
