package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionCallback extends com.lidroid.xutils.e.a.d<String> {
    final OrderListPager pager;

    OrderActionCallback(OrderListPager pager) {
        this.pager = pager;
    }

    @Override
    public void a(com.lidroid.xutils.e.e<String> responseInfo) {
        String json = responseInfo.a;
        try {
            JSONObject object = new JSONObject(json);
            boolean success = object.optBoolean("success");
            String message = object.optString("message");
            if(success) {
                ToastUtil.showToast(pager.context, "操作成功");
                ((OrderManagerActivity)pager.context).onPageSelected(pager.pageIndex);
            } else {
                ToastUtil.showToast(pager.context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(com.lidroid.xutils.d.c error, String msg) {

    }
}
