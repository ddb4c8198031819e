/*
 * Adapter that hands the HTTP results of a fragment's shared requestCallback to its abstract
 * onSuccess and onFailure, so every fragment subclass handles both outcomes.
 */
package com.mimevo.zhaomian.base;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class BaseFragmentCallback extends RequestCallBack<String> {
    final BaseFragment fragment;

    BaseFragmentCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        fragment.onSuccess(responseInfo);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        fragment.onFailure(error, msg);
    }
}
