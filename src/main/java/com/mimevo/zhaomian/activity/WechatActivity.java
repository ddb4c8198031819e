/*
 * Shows the activity_wechat layout, and initViews adds no wiring or data.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;

public class WechatActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_wechat;
	}

	@Override
	public void initViews() {
	}

}
