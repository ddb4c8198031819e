// Stand-in for xUtils 2's HttpUtils: requests over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String HEX = "0123456789ABCDEF";

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        // 不做缓存
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a running request can't be cancelled; xUtils' send returns an
     * HttpHandler with cancel.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo<String> responseInfo = new ResponseInfo<String>();
                HttpException error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        params.writeTo(conn);
                    } else if (method == HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.getOutputStream().close();
                    }
                    // No onLoading progress callbacks are made for upload or download, unlike
                    // xUtils.
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        responseInfo.result = readString(conn.getInputStream());
                    } else {
                        // The status code reaches the callback only inside the message; xUtils'
                        // HttpException also exposes it through getExceptionCode.
                        error = new HttpException(code + " " + conn.getResponseMessage(), null);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = new HttpException(e.getMessage(), e);
                }
                final HttpException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(responseInfo);
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), UTF_8);
    }

    /** Percent-encodes (UTF-8) what a URI may not hold: spaces, non-ASCII, "<>\^`{|} and a lone %. */
    static String encodeUrl(String url) {
        byte[] bytes = url.getBytes(UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            boolean escape = c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 && (c != '%' || escape)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return HEX.indexOf(Character.toUpperCase((char) b)) >= 0;
    }
}
