/*
 * Shows the about screen; it supplies only its layout and needs no view setup.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
    }
}
