/*
 * Runs the action button of an order row, picking the step from the order's trxStatus and the
 * pager's orderType. Upload steps open the activity's camera panel with a pending index and the
 * order's requestId. Confirm steps send a GET request whose reply goes to the pager's
 * updateCallback. Each status acts for only one side, orderType 1 or any other value, and a click
 * from the other side does nothing.
 */
package com.mimevo.zhaomian.order;

import android.view.View;

import com.mimevo.zhaomian.activity.OrderManagerActivity;

class OrderButtonClickListener implements View.OnClickListener {
    final OrderListPager.OrderAdapter adapter;
    final int position;

    OrderButtonClickListener(OrderListPager.OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // INIT with any orderType other than 1 uses pending index 0, matching the
        // upload-remittance label the adapter shows for that case.
        if("INIT".equals(adapter.orders.get(position).trxStatus)) {
            if(adapter.pager.orderType != 1) {
                ((OrderManagerActivity)adapter.pager.context).setPendingIndex(0);
                ((OrderManagerActivity)adapter.pager.context).showCameraPanel();
                ((OrderManagerActivity)adapter.pager.context).setRequestId(adapter.orders.get(position).requestId);
            }
        } else if("NODO".equals(adapter.orders.get(position).trxStatus)) {
            // NODO acts only for orderType 1, with pending index 2.
            if(adapter.pager.orderType == 1) {
                ((OrderManagerActivity)adapter.pager.context).setPendingIndex(2);
                ((OrderManagerActivity)adapter.pager.context).showCameraPanel();
                ((OrderManagerActivity)adapter.pager.context).setRequestId(adapter.orders.get(position).requestId);
            }
        }  else if("DO".equals(adapter.orders.get(position).trxStatus)) {
            if(adapter.pager.orderType != 1) {
                // DO with any orderType other than 1 confirms pickup for this requestId; the list
                // reloads through OrderActionCallback once the reply reports success.
                adapter.pager.getWithCallback(String.format("http://www.cotton-trade.example/api/order/confirm/do/update?requestId=%s", adapter.orders.get(position).requestId), adapter.pager.updateCallback);
            }
        }else if("NOINVOICE".equals(adapter.orders.get(position).trxStatus)) {
            // NOINVOICE acts only for orderType 1, with pending index 1.
            if(adapter.pager.orderType == 1) {
                ((OrderManagerActivity)adapter.pager.context).setPendingIndex(1);
                ((OrderManagerActivity)adapter.pager.context).showCameraPanel();
                ((OrderManagerActivity)adapter.pager.context).setRequestId(adapter.orders.get(position).requestId);
            }
        }else if("INVOICE".equals(adapter.orders.get(position).trxStatus)) {
            if(adapter.pager.orderType != 1) {
                // INVOICE with any orderType other than 1 confirms the invoice the same way;
                // SUCCESS, CANCEL and any unknown status do nothing.
                adapter.pager.getWithCallback(String.format("http://www.cotton-trade.example/api/order/confirm/invoice/update?requestId=%s", adapter.orders.get(position).requestId), adapter.pager.updateCallback);
            }
        }else if("SUCCESS".equals(adapter.orders.get(position).trxStatus)) {

        } else if("CANCEL".equals(adapter.orders.get(position).trxStatus)) {

        }
    }

}
