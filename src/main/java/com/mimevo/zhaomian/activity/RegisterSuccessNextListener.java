/*
 * Header action installed after a successful registration; a tap on it closes the registration
 * screen.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.view.HeadView;

class RegisterSuccessNextListener implements HeadView.OnActionListener {

    final RegisterSubmitCallback callback;

    RegisterSuccessNextListener(RegisterSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNextClick() {
        callback.parent.activity.finish();
    }
}
