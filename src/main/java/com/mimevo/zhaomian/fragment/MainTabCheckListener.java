/*
 * Keeps the main pager in step with the bottom tab group. Each of the five tab ids selects pager
 * page 0 to 4, in the order home, spot, purchase, quotation, more, and any other id is ignored.
 */
package com.mimevo.zhaomian.fragment;

import android.widget.RadioGroup;

import com.mimevo.zhaomian.R;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainFragment mainFragment;

    MainTabCheckListener(MainFragment mainFragment){
        this.mainFragment = mainFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_home:
                mainFragment.viewPager.setCurrentItem(0);
                break;
            case R.id.tab_spot:
                mainFragment.viewPager.setCurrentItem(1);
                break;
            case R.id.tab_purchase:
                mainFragment.viewPager.setCurrentItem(2);
                break;
            case R.id.tab_quotation:
                mainFragment.viewPager.setCurrentItem(3);
                break;
            case R.id.tab_more:
                mainFragment.viewPager.setCurrentItem(4);
                // Selecting the more tab also reloads page 4 by calling its initData with this
                // fragment's arguments, each time that tab becomes checked.
                mainFragment.fragments.get(4).initData(mainFragment.getArguments());
                break;
        }
    }
}
