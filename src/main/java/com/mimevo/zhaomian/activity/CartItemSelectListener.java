/*
 * Toggles the selection of one cart row, then saves the selected ids and recomputes the tons, fees
 * and price totals that the activity shows. An item may join the selection only when its storage
 * location is already in the adapter's storeNames set or when nothing is selected, and storeNames
 * is cleared once the selection empties.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import com.mimevo.zhaomian.bean.Cart;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;

class CartItemSelectListener implements View.OnClickListener {

    final CartActivity.CartAdapter adapter;
    final int position;

    CartItemSelectListener(CartActivity.CartAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // if locally storage id set contains cart entity id
        if (adapter.activity.selectedIds.contains(adapter.items.get(position).id)) {
            adapter.activity.selectedIds.remove(adapter.items.get(position).id);    // 本地缓存列表删除指定id

            if (adapter.activity.selectedIds.isEmpty()) {     // 判断本地缓存是否为空，如果为空，说明没有选中的商品
                adapter.storeNames.clear();     // 清空存货地名称列表
            }
        } else {
            // A location already in storeNames lets the item join. A new location is accepted only
            // when the selection is empty, so picking from a second location shows a warning and
            // leaves the selection unchanged.
            if (adapter.storeNames.contains(adapter.items.get(position).sell.storeName)) {      // 判断存货地列表中是否包含当前选中的存货地
                adapter.activity.selectedIds.add(adapter.items.get(position).id);
            } else {
                if (adapter.activity.selectedIds.isEmpty()) {       // isEmpty说明没有选中的商品，也没有存货地，可添加新的存货地
                    adapter.storeNames.add(adapter.items.get(position).sell.storeName);
                    adapter.activity.selectedIds.add(adapter.items.get(position).id);
                } else {
                    ToastUtil.showToast(adapter.activity.context, "请选择同一存货地商品！" + adapter.items.get(position).sell.storeName);
                }
            }
        }
        // The set is saved even when nothing changed, which keeps preferences matching the
        // in-memory selection.
        PrefsUtil.putStringSet(adapter.activity.context, "ids", adapter.activity.selectedIds);
        double selectedTotalPrice = 0d;
        double selectedTotalCharge = 0d;
        double selectedTotalTon = 0d;
        // Totals are rebuilt over every row, not adjusted by increments. For example, a selected
        // row with price 100 and ton 2.5 adds 250 to the price, 2.5 to the tons and 2.5 times
        // chargePerTon to the fees. A price or ton that is not numeric makes parseDouble throw
        // NumberFormatException.
        for (Cart.Entity.ShopCartList e : adapter.items) {
            if (adapter.activity.selectedIds.contains(e.id)) {
                selectedTotalPrice += Double.parseDouble(e.sell.price) * Double.parseDouble(e.ton);
                selectedTotalCharge += Double.parseDouble(e.ton) * adapter.activity.chargePerTon;
                selectedTotalTon += Double.parseDouble(e.ton);
            }
        }
        adapter.activity.quantityView.setText(adapter.activity.weightFormat.format(selectedTotalTon) + "吨");
        adapter.activity.chargeView.setText(adapter.activity.priceFormat.format(selectedTotalCharge));
        adapter.activity.totalPriceView.setText(adapter.activity.priceFormat.format(selectedTotalPrice));
        adapter.refreshSelection();
    }
}
