/*
 * Shows a web page inside the app, with a title bar, a progress bar and an optional share button.
 * Callers use a static start method, which packs the title, url and share data into the intent and
 * can install a page listener. That listener sits in a static field shared by all instances, and
 * PageClient forwards page start, finish, error and link events to it. The default listener only
 * toggles the progress bar, which is static so the static nested class can reach it. With no
 * network the error layout is shown and no page is loaded.
 */
package com.mimevo.zhaomian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.utils.NetworkUtils;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;

/**
 * 内置浏览器
 */
public class BrowserActivity extends BaseActivity {
    WebView webView;
    private static ProgressBar progressBar;
    private RelativeLayout errorLayout;
    /**
     * Set from the "share" extra; when true, the share button appears once a page finishes
     * loading.
     */
    boolean shareEnabled = false;
    private HeadView headView;
    private ImageButton shareButton;
    /**
     * Shared by every instance and kept across launches. start replaces it only when given a
     * non-null listener, so a listener passed to an earlier start stays in place for later plain
     * starts.
     */
    static PageListener listener = new DefaultPageListener();

    public static void start(Context context, String title, String url, boolean enableShare, String shareTitle, String
            shareContent, String shareImageUrl, String shareWebUrl, PageListener pageListener) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share", enableShare);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("share_content", shareContent);
        intent.putExtra("share_image", shareImageUrl);
        intent.putExtra("share_url", shareWebUrl);
        if (pageListener != null)
            listener = pageListener;
        // NEW_TASK lets start be called with a non-activity context; EXCLUDE_FROM_RECENTS keeps
        // the browser out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url) {
        // Opens a plain page with sharing off. The null listener leaves the current static
        // listener unchanged.
        start(context, title, url, false, null, null, null, null, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initViews() {
        headView = (HeadView) findViewById(R.id.headview);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorLayout = (RelativeLayout) findViewById(R.id.data_error);
        shareButton = (ImageButton) findViewById(R.id.ib_share);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        shareEnabled = intent.getBooleanExtra("share", false);
        intent.getStringExtra("share_content");
        intent.getStringExtra("share_title");
        intent.getStringExtra("share_image");
        intent.getStringExtra("share_url");

        headView.setTitle(title);

        errorLayout.setOnClickListener(new BrowserReloadListener(this));

        // Without a connection the error layout and a toast are shown, and the method returns
        // before the WebView is configured, so no url is loaded. The error layout's click listener
        // is set just above so that it can still react in this case.
        if (!NetworkUtils.isNetworkConnected(context)) {
            errorLayout.setVisibility(View.VISIBLE);
            ToastUtil.showToast(this, "网络连接错误，请连接后重试");
            return;
        }
        errorLayout.setVisibility(View.GONE);
        // 启用localStorage数据库
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 启动javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持javascript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // The app cache goes in an app-private directory obtained from getDir.
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        //webView缓存模式设置为默认
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is destroyed.
        webView.destroy();
    }

    class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null)
                listener.onPageStarted(url);
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Checked on every finished page, so the button appears after the first load and then
            // stays visible.
            if (shareEnabled)
                shareButton.setVisibility(View.VISIBLE);
            if (listener != null)
                listener.onPageFinished();
        }

        // 有监听器时由监听器决定是否拦截链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When a listener exists, its answer decides: true keeps the WebView from loading the
            // link, and false lets it load. The default listener returns false.
            if (listener != null)
                return listener.shouldOverrideUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 加载错误的时候会回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null)
                listener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    private interface PageListener {
        void onPageStarted(String url);
        void onPageFinished();
        void onReceivedError(int errorCode, String description, String failingUrl);
        boolean shouldOverrideUrl(String url);
    }

    /**
     * Shows the static progress bar while a page loads and hides it on finish or error; it never
     * intercepts links. It uses whichever bar the latest initViews stored.
     */
    private static class DefaultPageListener implements PageListener {
        @Override
        public void onPageStarted(String url) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            return false;
        }
    }
}
