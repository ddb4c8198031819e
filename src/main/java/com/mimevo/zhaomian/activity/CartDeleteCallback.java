/*
 * Handles the server reply to deleting a cart item: on success it drops the deleted item's id from
 * the persisted selection and reloads the cart, otherwise it shows the server message. The deleted
 * item is found through activity.selectedPosition, which must still point at it when the reply
 * arrives.
 */
package com.mimevo.zhaomian.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.mimevo.zhaomian.utils.ImageUtil;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class CartDeleteCallback extends RequestCallBack<String> {

    final CartActivity activity;

    CartDeleteCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;
        ImageUtil.log(activity.className, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean isSuccess = jsonObject.optBoolean("success");
            String message = jsonObject.optString("message");
            // 从缓存中移除被删除商品对应的id值
            if (isSuccess && activity.selectedIds.contains(activity.cartList.get(activity.selectedPosition).id)) {
                // The id is removed and the set saved again under "ids" only when the item was
                // selected, so preferences stay in step with the in-memory selection.
                activity.selectedIds.remove(activity.cartList.get(activity.selectedPosition).id);
                PrefsUtil.putStringSet(activity.context, "ids", activity.selectedIds);
            }
            if (isSuccess) {
                activity.getData(String.format("http://www.trade-portal.example/api/shopcart/query?userId=%s&ids=%s", PrefsUtil.getString(activity.context, "user_id", null), null));
            } else {
                ToastUtil.showToast(activity.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(activity.context, "服务器异常，请稍后重试");
        }
    }

    /**
     * Network failures do nothing here, so the cart stays as it is shown.
     */
    @Override
    public void onFailure(HttpException error, String msg) {

    }
}
