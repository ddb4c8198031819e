/*
 * Base for view pages that are plain objects rather than fragments. Each constructor builds the
 * root view through createView and then lets xUtils ViewUtils inject the subclass's annotated
 * fields from that view. getData and the two-argument sendRequest report through the shared
 * requestCallback to the abstract onSuccess and onFailure; the other helpers take the caller's
 * callback. initData is not called here, so the owner of the pager calls it.
 */
package com.mimevo.zhaomian.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BasePager {

    public Context context;
    protected LayoutInflater inflater;
    public String pageName = this.getClass().getName();
    public String className = this.getClass().getName();
    public String tag = this.getClass().getName();

    private View rootView;


    public BasePager() {
        // createView runs inside the base constructor, before any subclass field initializer runs;
        // on this path context and inflater are also still null.
        rootView = createView();
        ViewUtils.inject(this, rootView);
    }

    public BasePager(Context context) {
        this.context = context;
        // Set before createView, so the subclass can inflate its layout with it.
        inflater = LayoutInflater.from(context);
        rootView = createView();
        ViewUtils.inject(this, rootView);
    }

    public View getRootView() {
        return rootView;
    }

    public void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(method, url, params, callback);
    }

    public void getWithCallback(String url, RequestCallBack callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    public void sendRequest(HttpRequest.HttpMethod method, String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(method, url, requestCallback);
    }

    public void getData(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallback);
    }

    /**
     * Field initializers of this class run before the constructor bodies, so this callback already
     * exists while createView runs.
     */
    public RequestCallBack<String> requestCallback = new BasePagerCallback(this);

    public abstract void onSuccess(ResponseInfo<String> responseInfo);

    public abstract void onFailure(HttpException error, String msg);


    public abstract View createView();

    public abstract void initData();

}
