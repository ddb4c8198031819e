/*
 * Header action listener that only closes the forgot-password activity when its action is tapped.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.view.HeadView;

class ForgetPasswordBackListener implements HeadView.OnActionListener {
    final  ForgetPasswordActivity activity;

    ForgetPasswordBackListener(ForgetPasswordActivity forgetPasswordActivity) {
        activity = forgetPasswordActivity;
    }

    @Override
    public void onNextClick() {
        activity.finish();
    }
}
