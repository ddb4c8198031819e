/*
 * Reports 0 for the content option and then dismisses the sheet; the callback runs first, while
 * the dialog is still showing.
 */
package com.mimevo.zhaomian.dialog;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ActionSheet.ActionSheetCallback callback;
    final Dialog dialog;

    ConfirmClickListener(ActionSheet.ActionSheetCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onItemSelected(0);
        dialog.dismiss();
    }
}
