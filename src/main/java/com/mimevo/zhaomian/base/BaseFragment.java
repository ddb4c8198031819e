/*
 * Base fragment that connects each page to login-change broadcasts, HTTP helpers and page
 * analytics. onCreate keeps the host activity as a Context and registers a LoginBroadcastReceiver
 * for the login-changed action; the receiver's listener calls onLoginChanged. onDestroy
 * unregisters the receiver, so the two calls must stay paired. onCreateView keeps the view from
 * createView in rootView, and onActivityCreated then calls initData, so data setup can rely on
 * that view. getData and postData report through the shared requestCallback to the abstract
 * onSuccess and onFailure.
 */
package com.mimevo.zhaomian.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevo.zhaomian.receiver.LoginBroadcastReceiver;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public Context activity;
    protected String pageName = this.getClass().getName();
    protected String className = this.getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, so it is available to every later lifecycle method, including
        // onDestroy, which unregisters the receiver with it.
        activity = getActivity();
        loginReceiver = new LoginBroadcastReceiver();
        activity.registerReceiver(loginReceiver, new IntentFilter("com.mimevo.zhaomian.login.changed"));
        // Attached after registration; it forwards every login change to onLoginChanged, which
        // does nothing unless a subclass overrides it.
        loginReceiver.setLoginListener(new LoginReceiverListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    public void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        // A new HttpUtils per request, with a zero cache expiry so a cached GET response is not
        // reused.
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(method, url, params, callback);
    }

    public void getData(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallback);
    }

    public void getWithCallback(String url, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    public void postData(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestCallback);
    }

    public void postWithCallback(String url, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callback);
    }

    /**
     * Created with the fragment, so getData and postData have a target from construction on.
     */
    public RequestCallBack<String> requestCallback = new BaseFragmentCallback(this);

    /**
     * 建立视图
     */
    public abstract View createView(LayoutInflater inflate);

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 成功
     */
    public abstract void onSuccess(ResponseInfo<String> responseInfo);


    /**
     * 失败
     */
    public abstract void onFailure(HttpException error, String msg);

    public View rootView;
    LoginBroadcastReceiver loginReceiver;

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy; unregistering a receiver that is not registered throws, so
        // this step depends on the registration made in onCreate.
        activity.unregisterReceiver(loginReceiver);
        loginReceiver = null;
        super.onDestroy();
    }

    public void onLoginChanged(String name, String company) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageEnd in onPause uses the same pageName, which defaults to the full class name, so
        // pageName should not change between the two calls.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
