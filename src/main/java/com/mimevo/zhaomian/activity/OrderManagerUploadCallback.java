/*
 * Handles the reply from the order image update endpoints. On success true it shows a confirmation
 * and calls onPageSelected with the current page, which runs the page-selection logic again. On
 * success false it shows the server's message. Invalid JSON gives a busy-server toast and a
 * network failure gives an upload-failed toast.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class OrderManagerUploadCallback extends RequestCallBack<String> {
    final OrderManagerActivity activity;
    OrderManagerUploadCallback(OrderManagerActivity orderManagerActivity) {
        activity = orderManagerActivity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resultString = responseInfo.result;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultString);


            boolean success = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            if (success) {
                ToastUtil.showToast(activity.context, "上传成功！");
                activity.onPageSelected(activity.currentPage );
            } else {
                ToastUtil.showToast(activity.context, message);
            }

        } catch (JSONException e) {
            ToastUtil.showToast(activity.context, "服务器正忙,请稍后再试");
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(activity.context, "上传失败");
    }
}
