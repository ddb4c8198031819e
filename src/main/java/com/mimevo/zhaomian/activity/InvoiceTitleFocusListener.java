package com.mimevo.zhaomian.activity;

import android.view.View;
import android.widget.EditText;

/**
 * When an EditText loses focus, stores its index and the end of its selection in the shared
 * OrderSubmitActivity.EditState.
 */
class InvoiceTitleFocusListener implements View.OnFocusChangeListener {
	final OrderSubmitActivity.EditState owner;
	final int index;

	InvoiceTitleFocusListener(OrderSubmitActivity.EditState owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.focusedIndex = index;
			owner.cursorPosition = ((EditText) v).getSelectionEnd();
		}
	}
}
