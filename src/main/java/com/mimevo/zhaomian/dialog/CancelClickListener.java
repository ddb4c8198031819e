/*
 * Reports 1 to the callback and then dismisses the sheet. Dismissing does not fire the dialog's
 * OnCancelListener, so only the callback learns of this choice.
 */
package com.mimevo.zhaomian.dialog;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ActionSheet.ActionSheetCallback callback;
    final Dialog dialog;

    CancelClickListener(ActionSheet.ActionSheetCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onItemSelected(1);
        dialog.dismiss();
    }
}
