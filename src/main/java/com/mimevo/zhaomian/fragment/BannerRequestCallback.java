/*
 * Parses the banner response with the shared Gson into an AutoBander. When its success flag is
 * set, it rebuilds the home fragment's three banner lists and posts message 1 to the fragment's
 * handler so the pager is redrawn; otherwise it toasts the server's message.
 */
package com.mimevo.zhaomian.fragment;

import com.mimevo.zhaomian.bean.AutoBander;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

class BannerRequestCallback extends RequestCallBack<String> {
    final HomeFragment homeFragment;

    BannerRequestCallback(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        String json = res.result;
        AutoBander autoBanderBean = GsonHolder.getGson().fromJson(json, AutoBander.class);
        boolean success = autoBanderBean.success;
        String message = autoBanderBean.message;
        if(success){
            List<AutoBander.Entity> entities = autoBanderBean.entity;
            // The three lists are cleared and refilled together, one entry per entity, so index i
            // in each list describes the same banner.
            homeFragment.bannerImageUrls.clear();
            homeFragment.bannerTitles.clear();
            homeFragment.bannerLinks.clear();
            for(AutoBander.Entity entity : entities){
                homeFragment.bannerImageUrls.add("http://static.trade-portal.example"+entity.imagesUrl);
                homeFragment.bannerTitles.add(entity.title);
                homeFragment.bannerLinks.add(entity.linkAddress);
            }

            // Message 1 is sent only after all three lists are filled, because the handler reads
            // them to build the banners.
            homeFragment.handler.sendEmptyMessage(1);
        } else {
            ToastUtil.showToast(homeFragment.activity, message);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {}
}
