/*
 * Shows the activity_weibo layout, and initViews adds no wiring or data.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;

public class WeiboActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_weibo;
	}

	@Override
	public void initViews() {
	}

}
