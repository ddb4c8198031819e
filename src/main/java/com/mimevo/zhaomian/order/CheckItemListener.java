/*
 * Click handler for one row's check icon. It flips that row's checked flag, then recounts all rows
 * to set the pager's select-all icon, its allChecked flag and the delete button's visibility
 * before redrawing the list.
 */
package com.mimevo.zhaomian.order;

import android.view.View;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.bean.Good;

class CheckItemListener implements View.OnClickListener {
	final GoodsListPager.GoodsAdapter adapter;
	final int position;

	CheckItemListener(GoodsListPager.GoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.goods.get(position).isChecked = !adapter.goods.get(position).isChecked;
		int size = 0;
		for (Good good : adapter.goods) {
			size = good.isChecked ? size + 1 : size;
		}

		// Example: with three rows and two checked, clicking the third gives size 3, equal to the
		// list size, so the select-all icon turns checked.
		if (size == adapter.goods.size()) {
			adapter.pager.checkAllIcon.setImageDrawable(adapter.pager.context.getResources().getDrawable(R.drawable.checked_agreement));
			adapter.pager.allChecked = true;
		} else {
			adapter.pager.checkAllIcon.setImageDrawable(adapter.pager.context.getResources().getDrawable(R.drawable.rs_unchek));
			adapter.pager.allChecked = false;
		}

		if (size == 0)
			adapter.pager.deleteButton.setVisibility(View.GONE);
		else
			adapter.pager.deleteButton.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();
	}
}
