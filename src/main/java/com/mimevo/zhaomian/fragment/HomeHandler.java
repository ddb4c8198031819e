/*
 * Runs UI updates for the home fragment on the looper of the thread that constructed it. Message 1
 * rebuilds the banner pager from the fragment's dots and three banner lists and ends the pull
 * refresh; message 2 hands entity to the list adapter.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
    final HomeFragment homeFragment;

    HomeHandler(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                homeFragment.refreshDots();
                homeFragment.bannerPager.setBanners(homeFragment.dotViews,
                        homeFragment.bannerImageUrls, homeFragment.bannerTitles,
                        homeFragment.bannerLinks);
                homeFragment.refreshView.onRefreshComplete();
                break;
            case 2:
                homeFragment.adapter.setData(homeFragment.entity);
        }
    }
}
