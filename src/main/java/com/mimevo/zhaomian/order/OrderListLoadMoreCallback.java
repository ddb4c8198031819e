/*
 * Handles the reply for a later page of orders. On success it appends the page's rows to the
 * pager's shared orders list and signals RefreshHandler to redraw and end the refresh. On a server
 * or network failure it shows a toast and ends the refresh directly.
 */
package com.mimevo.zhaomian.order;

import com.mimevo.zhaomian.bean.Order;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class OrderListLoadMoreCallback extends RequestCallBack<String> {
    final OrderListPager pager;

    OrderListLoadMoreCallback(OrderListPager pager) {
        this.pager = pager;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        Order order = GsonHolder.getGson().fromJson(json, Order.class);
        if(order.success) {
            // An empty page still sends message 1, so the pull-to-load spinner stops after the
            // no-more-data toast.
            if(order.entity.data.size() == 0) {
                ToastUtil.showToast(pager.context, "没有更多数据了");
            } else {
                pager.orders.addAll(order.entity.data);
            }
            pager.refreshHandler.sendEmptyMessage(1);
        } else {
            ToastUtil.showToast(pager.context, order.message);
            pager.refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtil.showToast(pager.context, "网络连接错误，请连接后重试");
        pager.refreshView.onRefreshComplete();
    }
}
