/*
 * Builds and shows a bottom-anchored action sheet with one content option and a cancel button, and
 * returns the dialog so the caller can dismiss it. Taps reach the caller through
 * ActionSheetCallback as 0 or 1, and each tap also dismisses the sheet.
 */
package com.mimevo.zhaomian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;

public class ActionSheet {
    private ActionSheet() {
    }

    /**
     * 创建一个操作表选择框
     */
    public static Dialog show(Context context, final ActionSheetCallback callback, DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet, null);
        // The very large minimum width makes the sheet take the full width the window allows.
        layout.setMinimumWidth(10000);
        TextView confirm = (TextView) layout.findViewById(R.id.content);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        confirm.setOnClickListener(new ConfirmClickListener(callback, dialog));
        cancel.setOnClickListener(new CancelClickListener(callback, dialog));
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        // Touches outside do nothing, but the back key can still cancel the sheet; that path
        // reaches only onCancelListener and never the callback.
        dialog.setCanceledOnTouchOutside(false);
        if (onCancelListener != null) dialog.setOnCancelListener(onCancelListener);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 选项点击回调：0 为内容项，1 为取消
     */
    public interface ActionSheetCallback {
        void onItemSelected(int which);
    }
}
