/*
 * Decides at start-up between a two-page guide and a timed splash image, based on the isFirstRun
 * preference, which counts as true when unset. Tapping a guide page switches to the splash image.
 * The splash posts message 1 to SplashHandler after three seconds, and onDestroy removes that
 * pending message.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends BaseActivity {
	
	private boolean isFirstRun;
	private ImageView splashImage;
	private ViewPager guidePager;
	private View currentGuideView;
	private Handler splashHandler = new SplashHandler(this);
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public void initViews() {
		splashImage = (ImageView) this.findViewById(R.id.imageview);
		//判断是否是首次运行该应用
		isFirstRun = PrefsUtil.getBoolean(context, "isFirstRun", true);
		//加载组件
		guidePager = (ViewPager) findViewById(R.id.viewpager);
		guidePager.setAdapter(new GuideAdapter());
		
		
		if (isFirstRun) {
			//首次运行的时候，隐藏图片，显示引导页
			splashImage.setVisibility(View.GONE);
			guidePager.setVisibility(View.VISIBLE);
		} else {
			//显示开屏页
			showSplashScreen();
		}
	}
	/**
	 * 显示开屏页
	 */
	private void showSplashScreen() {
		splashImage.setVisibility(View.VISIBLE);
		guidePager.setVisibility(View.GONE);
		//延迟3秒
		splashHandler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 开屏未结束就关闭时，不再打开主界面
		splashHandler.removeMessages(1);
	}

	
	private class GuideAdapter extends PagerAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			// Exactly two guide pages, at positions 0 and 1.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch (position) {
			case 0:
				currentGuideView = View.inflate(context, R.layout.layout_guid1, null);
				break;
			case 1:
				currentGuideView = View.inflate(context, R.layout.layout_guid2, null);
				break;
			
			default:
				break;
			}
			// Each page gets the adapter as its click listener, so a tap anywhere on a page ends
			// the guide.
			currentGuideView.setOnClickListener(this);
			container.addView(currentGuideView);
			return currentGuideView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Repeated taps each call showSplashScreen again, which queues another delayed message 1.
		 */
		@Override
		public void onClick(View v) {
			//显示开屏页
			showSplashScreen();
			
		}
		
	}



}
