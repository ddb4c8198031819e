/*
 * Reports the outcome of a supply-message request from the goods detail screen through toasts
 * only. A success true shows a fixed confirmation and success false shows the server's message. A
 * body that is not valid JSON shows a server-error toast, and a transport failure shows a
 * network-error toast. No state on the detail screen changes.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsDetailRequestCallback extends RequestCallBack<String> {
    final GoodsDetail detail;
    GoodsDetailRequestCallback(GoodsDetail goodsDetail) {
        detail = goodsDetail;
    }

    @Override
public  void onSuccess(ResponseInfo<String> stringResponseInfo) {
    String resultString = stringResponseInfo.result;
    try {
        JSONObject responseObject = new JSONObject(resultString);

        // optBoolean gives false when the key is missing, so a JSON body without "success" counts
        // as a failure and its message, which may be empty, is shown.
        boolean success = responseObject.optBoolean("success");
        String message = responseObject.optString("message");
        if (success) {
            ToastUtil.showToast(detail.context,"供货消息发送成功");
        } else {
            ToastUtil.showToast(detail.context,message);
        }
    } catch (JSONException e) {
        e.printStackTrace();
        ToastUtil.showToast(detail.context, "服务器异常，请稍后重试");
    }

}

    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(detail.context, "网络连接错误，请连接后重试");
    }
}
