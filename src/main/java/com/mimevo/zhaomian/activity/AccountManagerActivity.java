/*
 * Shows the login screen. onCreate sets the account_manager layout and puts a new
 * AccountManagerFragment, created with true, into framelayout_account. onResume and onPause report
 * the screen's visible time to MobclickAgent analytics.
 */
package com.mimevo.zhaomian.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.fragment.AccountManagerFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户管理界面（登录），登录成功后由AccountManagerFragment关闭
 */
public class AccountManagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager);

        AccountManagerFragment accountManagerFragment = new AccountManagerFragment(true);
        // replace removes whatever the container already holds, including a fragment restored
        // after recreation, so only one fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_account, accountManagerFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计打开的活动
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计关闭的活动
        MobclickAgent.onPause(this);
    }
}
