/*
 * Adapter that passes each login change reported by the receiver, with its name and company
 * values, to the fragment's onLoginChanged.
 */
package com.mimevo.zhaomian.base;

import com.mimevo.zhaomian.receiver.LoginBroadcastReceiver;

class LoginReceiverListener implements LoginBroadcastReceiver.LoginListener {
    final BaseFragment fragment;

    LoginReceiverListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginChanged(String name, String company) {
        fragment.onLoginChanged(name, company);
    }
}
