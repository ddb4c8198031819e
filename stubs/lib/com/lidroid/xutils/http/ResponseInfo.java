// Stand-in for xUtils 2's ResponseInfo: carries the response body to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
