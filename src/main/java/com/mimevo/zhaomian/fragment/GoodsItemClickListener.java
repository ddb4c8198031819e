/*
 * Opens the detail screen for a tapped goods row, copying that row's fields from the fragment's
 * goods list and adding two derived amounts.
 */
package com.mimevo.zhaomian.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mimevo.zhaomian.activity.GoodsDetail;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	final SpotFragment fragment;

	GoodsItemClickListener(SpotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last two arguments are computed here: weight times the fragment's serviceRate, and
		// sellScale times price, each made a string by concatenation. With weight "2.5" and
		// serviceRate 10, the first is "25.0". A non-numeric weight, sellScale or price makes
		// parseDouble throw.
		GoodsDetail.start(fragment.activity, 1,
				fragment.goodsList.get(position).sellId,
				fragment.goodsList.get(position).yieldlyName,
				fragment.goodsList.get(position).productNameWord,
				fragment.goodsList.get(position).price,
				fragment.goodsList.get(position).dicZtysjName,
				fragment.goodsList.get(position).storeName,
				fragment.goodsList.get(position).sellNo,
				fragment.goodsList.get(position).sellTypeName,
				fragment.goodsList.get(position).dicZtcdName,
				fragment.goodsList.get(position).dicMklName,
				fragment.goodsList.get(position).specificStrength,
				fragment.goodsList.get(position).neatLength,
				fragment.goodsList.get(position).rolling,
				fragment.goodsList.get(position).company,
				fragment.goodsList.get(position).weight,
				"" + Double.parseDouble(fragment.goodsList.get(position).weight)
						* fragment.serviceRate,
				""
						+ Double.parseDouble(fragment.goodsList.get(position).sellScale)
						* Double.parseDouble(fragment.goodsList.get(position).price));
	}
}
