/*
 * Moves a ListView's selection to a stored position when run, so the call can be posted for later.
 */
package com.mimevo.zhaomian.utils;

import android.widget.ListView;

final class ListSelectRunnable implements Runnable {
	final ListView listView;
	final int position;

	ListSelectRunnable(ListView listView, int position) {
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void run() {
		listView.setSelection(position);
	}
}
