/*
 * Hosts the home screen inside a left sliding menu. onCreate checks for app updates and online
 * config, puts a MainFragment tagged "main" in the front frame and an AccountManagerFragment in
 * the menu frame, and keeps the SlidingMenu and FragmentManager so fragments can reach them
 * through getters. When another activity returns filter choices, onActivityResult copies them into
 * a shared map and uses the "type_from" code to reload either the spot list or one of the two
 * match goods pages with those choices. MobclickAgent is told of each resume and pause so usage
 * sessions are tracked.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.fragment.AccountManagerFragment;
import com.mimevo.zhaomian.fragment.FilterFragment;
import com.mimevo.zhaomian.fragment.MainFragment;
import com.mimevo.zhaomian.fragment.MatchFragment;
import com.mimevo.zhaomian.fragment.SpotFragment;
import com.mimevo.zhaomian.order.GoodsPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends SlidingFragmentActivity {
    private SlidingMenu slidingMenu;
    private FragmentManager fragmentManager;

    private Map<String, String> extras = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		/* umeng 自动更新 */
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

		/* umeng online config 在线参数配置 */
        MobclickAgent.updateOnlineConfig(getApplicationContext());

        setContentView(R.layout.layout_home_content);
        setBehindContentView(R.layout.layout_void_content);

        // The menu opens from the left and leaves a strip of the front content showing.
        // TOUCHMODE_MARGIN means it can only be dragged open from the screen edge, and fade 0.5
        // dims the menu halfway while it slides.
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setFadeDegree(0.5f);

        MainFragment mainFragment = new MainFragment();
        AccountManagerFragment accountManagerFragment = new AccountManagerFragment(false);

        fragmentManager = getSupportFragmentManager();
        // getMainFragment looks the fragment up by the "main" tag, so the two must stay in step.
        fragmentManager.beginTransaction().replace(R.id.framelayout_home, mainFragment, "main").commit();
        fragmentManager.beginTransaction().replace(R.id.framelayout_void_content, accountManagerFragment).commit();
    }

    public SlidingMenu getMenu() {
        return slidingMenu;
    }

    public FragmentManager getSupportManager() {
        return fragmentManager;
    }

    public MainFragment getMainFragment() {
        return (MainFragment) fragmentManager.findFragmentByTag("main");
    }

    /**
     * Returns null when no fragment tagged "filter" is in the manager; nothing in this class adds
     * one.
     */
    public FilterFragment getFilterFragment() {
        return (FilterFragment) fragmentManager.findFragmentByTag("filter");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that come back without a data Intent are ignored entirely.
        if (data != null) {
            int from = data.getIntExtra("type_from", -1);
            Bundle bd = data.getBundleExtra("map");
            Iterator<String> iter = bd.keySet().iterator();
            String key;

            // Cleared first so keys from an earlier result cannot leak into this filter set.
            extras.clear();
            while (iter.hasNext()) {
                key = iter.next();
                extras.put(key, bd.getString(key));
            }

            // 重新请求数据
            if (from == 1) {
                // Type 1 reloads page 1 of the main fragment as a spot list starting from page 1.
                // Each filter equal to "全部" is sent as a single space, so length "全部" becomes " ",
                // while a key absent from the bundle is passed as null.
                SpotFragment page = (SpotFragment) getMainFragment().getFragment(1);
                page.requestShopList(1, 1,
                        "全部".equals(extras.get("color_level")) ? " " : extras.get("color_level"),
                        "全部".equals(extras.get("length")) ? " " : extras.get("length"),
                        "全部".equals(extras.get("micron")) ? " " : extras.get("micron"),
                        "全部".equals(extras.get("origin")) ? " " : extras.get("origin"),
                        "全部".equals(extras.get("storage")) ? " " : extras.get("storage"),
                        "全部".equals(extras.get("type")) ? " " : extras.get("type"));
            } else if (from == 2) {
                // Types 2 and 3 share the match fragment (main page 2) but target different goods
                // pages: type 2 goes to page index 1 and type 3 to index 0, and the type code
                // itself is passed as loadGoodsList's first argument.
                GoodsPager up = ((MatchFragment) getMainFragment().getFragment(2)).getPages().get(1);
                up.loadGoodsList(from, 1,
                        "全部".equals(extras.get("color_level")) ? " " : extras.get("color_level"),
                        "全部".equals(extras.get("length")) ? " " : extras.get("length"),
                        "全部".equals(extras.get("micron")) ? " " : extras.get("micron"),
                        "全部".equals(extras.get("origin")) ? " " : extras.get("origin"),
                        "全部".equals(extras.get("storage")) ? " " : extras.get("storage"),
                        "全部".equals(extras.get("type")) ? " " : extras.get("type"));
            } else if (from == 3) {
                GoodsPager dn = ((MatchFragment) getMainFragment().getFragment(2)).getPages().get(0);
                dn.loadGoodsList(from, 1,
                        "全部".equals(extras.get("color_level")) ? " " : extras.get("color_level"),
                        "全部".equals(extras.get("length")) ? " " : extras.get("length"),
                        "全部".equals(extras.get("micron")) ? " " : extras.get("micron"),
                        "全部".equals(extras.get("origin")) ? " " : extras.get("origin"),
                        "全部".equals(extras.get("storage")) ? " " : extras.get("storage"),
                        "全部".equals(extras.get("type")) ? " " : extras.get("type"));
            }
        }
    }
}
