/*
 * Click handler that reloads the browser screen by running the activity's initViews setup again.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

class BrowserReloadListener implements View.OnClickListener {

    final BrowserActivity activity;

    BrowserReloadListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initViews();
    }
}
