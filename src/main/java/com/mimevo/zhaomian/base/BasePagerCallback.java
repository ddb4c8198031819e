/*
 * Adapter that forwards the results of a pager's shared requestCallback to the pager's abstract
 * onSuccess and onFailure, so every pager subclass handles both.
 */
package com.mimevo.zhaomian.base;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class BasePagerCallback extends RequestCallBack<String> {
    final BasePager pager;

    BasePagerCallback(BasePager pager) {
        this.pager = pager;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        pager.onSuccess(responseInfo);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        pager.onFailure(error, msg);
    }
}
