/*
 * Banner pager that pages forward on its own every four seconds, keeps a title view and dot
 * indicators in step with the current page, and passes taps to a listener with that page's title
 * and link. setBanners supplies four parallel lists indexed by page, installs the adapter and
 * starts the timer. A self-reposting task on the main-thread handler does the paging, and window
 * attach and detach restart and cancel it.
 */
package com.mimevo.zhaomian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mimevo.zhaomian.R;

import java.util.List;

/**
 * 首页顶部自动轮播的广告图：显示当前标题、同步圆点，点击时回调标题和链接
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnBannerClickListener {
		void onBannerClick(String title, String url);
	}

	// 自动翻页间隔
	private static final long INTERVAL = 4000;

	private TextView titleView;
	private OnBannerClickListener listener;
	private BitmapUtils bitmapUtils;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable scrollTask = new AutoScrollTask();
	List<View> dots;
	List<String> imageUrls;
	List<String> titles;
	List<String> links;

	public AutoScrollViewPager(Context context, TextView titleView, OnBannerClickListener listener) {
		super(context);
		this.titleView = titleView;
		this.listener = listener;
		bitmapUtils = new BitmapUtils(context);
		setOnPageChangeListener(new BannerPageListener());
	}

	/**
	 * imageUrls sets the page count; titles, links and dots need an entry at every page index,
	 * since showPage and clicks index them by page.
	 */
	public void setBanners(List<View> dots, List<String> imageUrls, List<String> titles, List<String> links) {
		this.dots = dots;
		this.imageUrls = imageUrls;
		this.titles = titles;
		this.links = links;
		setAdapter(new BannerAdapter());
		showPage(0);
		startScroll();
	}

	/**
	 * 显示第position页的标题，并点亮对应的圆点
	 */
	void showPage(int position) {
		titleView.setText(titles.get(position));
		for (int i = 0; i < dots.size(); i++) {
			// Only the dot at the shown index gets the focus drawable; all others are reset.
			dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
		}
	}

	private void startScroll() {
		// Removing first means repeated calls from setBanners and reattaching never leave two
		// timers running.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 重新显示时继续轮播
		if (imageUrls != null) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口（页面关闭或被移出）时停止轮播，不再持有页面
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			int count = imageUrls.size();
			if (count > 1) {
				// Wraps to the first page: with 3 images, page 2 goes to (2 + 1) % 3 = 0. With one
				// image it only re-posts itself.
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			handler.postDelayed(this, INTERVAL);
		}
	}

	class BannerPageListener extends SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			showPage(position);
		}
	}

	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getContext(), R.layout.bander_viewpager_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ad_image);
			bitmapUtils.display(imageView, imageUrls.get(position));
			imageView.setOnClickListener(new BannerItemClickListener(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class BannerItemClickListener implements View.OnClickListener {
		final int position;

		BannerItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onBannerClick(titles.get(position), links.get(position));
		}
	}
}
