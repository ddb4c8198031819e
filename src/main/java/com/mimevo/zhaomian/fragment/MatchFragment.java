/*
 * Order tab for matching: two GoodsPager pages, type 3 at index 0 and type 2 at index 1, shown in
 * a ViewPager under the btn_gonghuo and btn_caigou buttons. A tap on either button jumps to its
 * page, and a swipe fires onPageSelected. Both paths restyle the buttons, and onPageSelected also
 * sets filterType to the shown page's type for the filter screen. The Filter passed to that screen
 * arrives later through setFilter.
 */
package com.mimevo.zhaomian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.FilterActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.Filter;
import com.mimevo.zhaomian.order.GoodsPager;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单-撮合
 */
public class MatchFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private Filter filter;

	// 供货 采购
	@ViewInject(R.id.btn_gonghuo)
	private Button supplyButton;

	@ViewInject(R.id.btn_caigou)
	private Button purchaseButton;

	// 展示供货或采购
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	private List<GoodsPager> pages;

	/**
	 * Starts at 3 to match the type of page 0; onPageSelected keeps it equal to the type of
	 * whichever page is shown.
	 */
	private int filterType = 3;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.pager_match, null);
		ViewUtils.inject(this, view);
		supplyButton.setOnClickListener(this);
		purchaseButton.setOnClickListener(this);
		// Only restyles the two buttons, so it works before pages exist; it sets the initial look
		// to match page 0.
		gonghuo();

		pages = new ArrayList<>();
		pages.add(new GoodsPager(activity, 3));
		pages.add(new GoodsPager(activity, 2));
		viewPager.setAdapter(new PagesAdapter());
		viewPager.setOnPageChangeListener(this);
		// Both pages start loading here at once, so switching between them doesn't wait for a
		// first request.
		pages.get(0).initData();
		pages.get(1).initData();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}

	public List<GoodsPager> getPages() {
		return pages;
	}

	public void gonghuo() {
		supplyButton.setBackgroundResource(R.drawable.btn_left_press);
		purchaseButton.setBackgroundResource(R.drawable.btn_right);
		supplyButton.setTextColor(Color.WHITE);
		purchaseButton.setTextColor(Color.parseColor("#0E8B7D"));
	}

	public void caigou() {
		supplyButton.setBackgroundResource(R.drawable.btn_left);
		purchaseButton.setBackgroundResource(R.drawable.btn_right_press);
		supplyButton.setTextColor(Color.parseColor("#0E8B7D"));
		purchaseButton.setTextColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filter:
		case R.id.btn_filter:
			// filter stays null until setFilter is called, so a tap before then gets a toast
			// instead of opening the filter screen.
			if (filter == null) {
				ToastUtil.showToast(activity, "筛选条件获取中，请稍后重试");
			} else {
				FilterActivity.start(getActivity(), filterType, filter);
			}
			break;
		case R.id.btn_gonghuo:
			gonghuo();
			// Jumping without animation still triggers onPageSelected when the page actually
			// changes, which updates filterType; the restyle call before it also covers a tap on
			// the page already shown.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.btn_caigou:
			caigou();
			viewPager.setCurrentItem(1, false);
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			filterType = 3;
			gonghuo();
			break;
		case 1:
			filterType = 2;
			caigou();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private class PagesAdapter extends PagerAdapter {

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
			// The GoodsPager's root view is both added and returned as the page key, so
			// isViewFromObject can compare by identity and destroyItem can remove that same view.
			container.addView(pages.get(position).getRootView());
			return pages.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
