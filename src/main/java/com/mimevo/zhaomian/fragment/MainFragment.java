/*
 * Main tab container: it holds five tab fragments in a NoScrollViewPager driven by a radio group,
 * and it fetches filter data shared with the second and third tabs. initData must run after
 * createView, because it uses the pager and radio group that createView looks up. onSuccess relies
 * on list order, casting index 1 to SpotFragment and index 2 to MatchFragment.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.Filter;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeavyViewPager;
import com.mimevo.zhaomian.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：底部tab页签主界面
 */
public class MainFragment extends BaseFragment implements HeavyViewPager.OnPageChangeListener {
    NoScrollViewPager viewPager;

    private RadioGroup tabGroup;

    List<BaseFragment> fragments;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        ViewUtils.inject(this, view);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.main_viewpager);
        tabGroup = (RadioGroup) view.findViewById(R.id.main_radio);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The order of the add calls fixes each tab's index, which onSuccess, getFragment and the
        // pager adapter all rely on.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new SpotFragment());
        fragments.add(new MatchFragment());
        fragments.add(new QuotationFragment());
        fragments.add(new MeFragment());
        getData("http://www.cotton-trade.example/api/data/all");
        // The hosting activity must be a MainActivity for this cast, and its fragment manager
        // hosts the tab pages.
        viewPager.setAdapter(new MainPagerAdapter(((MainActivity) activity).getSupportManager()));
        // viewPager滑动监听类
        viewPager.setOnPageChangeListener(this);
        // tab点击事件
        tabGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));
        // The check listener is set before this call, so checking the home tab here goes through
        // MainTabCheckListener just like a tap would.
        tabGroup.check(R.id.tab_home);
        // 选中首页
        fragments.get(0).initData(getArguments());

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        Filter filter = GsonHolder.getGson().fromJson(json, Filter.class);
        boolean success = filter.success;
        String message = filter.message;
        // The Filter is passed on only when success is true; until then MatchFragment keeps a null
        // filter and answers filter taps with a wait toast.
        if (success) {
            ((SpotFragment) fragments.get(1)).setFilter(filter);
            ((MatchFragment) fragments.get(2)).setFilter(filter);
        } else {
            ToastUtil.showToast(activity, message);
        }

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ToastUtil.showToast(activity, "网络连接错误，请连接后重试");
    }

    // 主页签viewpager滑动适配器
    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData, so the pager and getFragment refer to the
            // same fragment objects.
            return fragments.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }


}
