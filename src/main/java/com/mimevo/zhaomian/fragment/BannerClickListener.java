/*
 * Opens a banner's link in BrowserActivity when the auto-scrolling pager reports a click, passing
 * the banner's title and URL with the home fragment's activity as the context.
 */
package com.mimevo.zhaomian.fragment;

import com.mimevo.zhaomian.activity.BrowserActivity;
import com.mimevo.zhaomian.view.AutoScrollViewPager;

class BannerClickListener implements AutoScrollViewPager.OnBannerClickListener {
    final HomeFragment homeFragment;

    BannerClickListener(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    public void onBannerClick(String title, String url) {
        BrowserActivity.start(homeFragment.activity, title, url);
    }
}
