/*
 * Second stage of attaching an image to an order. After the file upload succeeds, the returned
 * body is taken as the stored image path and sent, with the activity's requestId, to an update
 * endpoint chosen by the tab the upload started from. The mall tab updates the post-order image,
 * the purchase tab the invoice and the supply tab the delivery order. The activity's
 * uploadCallback handles that follow-up request. Upload failure and cancellation only show toasts.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OrderImageUploadCallback extends RequestCallBack<String> {
    final OrderManagerActivity activity;

    OrderImageUploadCallback(OrderManagerActivity orderManagerActivity) {
        activity = orderManagerActivity;
    }

    /**
     * Progress is ignored, so nothing is shown while the upload runs.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String resultString = responseInfo.result;
        // These are three separate ifs; when pendingIndex matches none of the tabs, no update
        // request is sent. Both the requestId and the returned path are URL-encoded before they go
        // into the query.
        if (activity.pendingIndex == activity.mallTab) {
            activity.getWithCallback(String.format("http://www.cottontrade.example/api/order/postorder/update?requestId=%s&postorder=%s",CommonUtils.encode(activity.requestId),CommonUtils.encode(resultString)), activity.uploadCallback);

        }
        if (activity.pendingIndex == activity.purchaseTab) {
            activity.getWithCallback(String.format("http://www.cottontrade.example/api/order/invoice/update?requestId=%s&invoice=%s",CommonUtils.encode(activity.requestId),CommonUtils.encode(resultString)), activity.uploadCallback);
        }
        if (activity.pendingIndex == activity.supplyTab) {
            activity.getWithCallback(String.format("http://www.cottontrade.example/api/order/deliveryorder/update?requestId=%s&deliveryorder=%s",CommonUtils.encode(activity.requestId),CommonUtils.encode(resultString)), activity.uploadCallback);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        ToastUtil.showToast(activity.context, "上传失败");
    }

    @Override
    public void onCancelled() {
        ToastUtil.showToast(activity.context, "取消");
    }
}
