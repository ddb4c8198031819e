/*
 * Base activity that sets up each screen and gives it HTTP helpers. onCreate stores the activity
 * as context and reads the saved login flag. It then inflates the layout from getLayoutId and
 * calls initViews, so subclasses find their views already set. getData and postData report to the
 * shared requestCallback, which forwards to the overridable onSuccess and onFailure hooks; the
 * other helpers take the caller's own callback. onResume and onPause report the screen to Umeng
 * analytics.
 */
package com.mimevo.zhaomian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mimevo.zhaomian.utils.PrefsUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

    public Context context;
    public boolean loggedIn;
    public String pageName = this.getClass().getName();
    public String className = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read once here, with a default of false when the key was never saved; it is not
        // refreshed on later resumes.
        loggedIn = PrefsUtil.getBoolean(context, "hasLogin", false);
        // Must run before initViews, because subclasses look up their views in the layout set
        // here.
        setContentView(getLayoutId());
        initViews();
    }

    public void sendRequest(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        // Each call builds its own HttpUtils, and the zero cache expiry keeps a cached GET
        // response from being reused.
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(method, url, params, callback);
    }

    public void getWithCallback(String url, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
    }

    public void getData(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestCallback);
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
     * Built with the activity, so getData and postData always have a target; both hooks are empty
     * by default, so results are dropped unless a subclass overrides them.
     */
    public RequestCallBack<String> requestCallback  = new BaseActivityCallback(this);

    /**
     * 返回当前活动的布局号
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 成功
     */
    public void onSuccess(ResponseInfo<String> responseInfo) {
    };

    /**
     * 失败
     */
    public void onFailure(HttpException error, String msg) {
    };


    @Override
    public void onResume() {
        super.onResume();
        //统计打开的活动
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计关闭的活动
        MobclickAgent.onPause(this);
    }
}
