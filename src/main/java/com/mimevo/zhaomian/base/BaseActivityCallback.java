/*
 * Adapter that hands the HTTP results of the activity's shared requestCallback to its onSuccess
 * and onFailure hooks, keeping a reference to the activity for as long as the callback lives.
 */
package com.mimevo.zhaomian.base;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class BaseActivityCallback extends RequestCallBack<String> {
    final BaseActivity activity;

    BaseActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.onSuccess(responseInfo);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.onFailure(error, msg);
    }
}
