/*
 * Shows a four-tab news list, where each tab is a QuotationPager whose pull-to-refresh ListView is
 * shown as a ViewPager page. A cursor one quarter of the screen wide slides under the tab titles.
 * Tapping a title jumps the pager without scrolling, and onPageSelected then moves the cursor,
 * restyles the old and new titles and has the selected pager load category position + 1. Each
 * pager fetches a JSON list for its category, parses it with Gson into Quotation, and passes
 * entity.data to its own QuotationListAdapter. createView loads page 0 directly, since no page
 * change fires for the page shown first.
 */
package com.mimevo.zhaomian.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Quotation;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.mimevo.zhaomian.utils.ImageUtil;
import com.mimevo.zhaomian.view.PullToRefreshView;
import com.mimevo.zhaomian.view.PullToRefreshView.OnRefreshListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuotationFragment extends BaseFragment implements OnPageChangeListener, OnClickListener {
    /**
     * Width in pixels of one tab, set in setupCursor; it is the step by which the cursor moves.
     */
    private int tabWidth;
    /**
     * Index of the highlighted tab, starting at 0 to match the styling applied in createView.
     */
    private int currentPage = 0;
    @ViewInject(R.id.viewpager) private ViewPager viewPager;
    @ViewInject(R.id.cursor) private View cursorView;
    /**
     * Index i of this array must be the title for page i; onPageSelected relies on this.
     */
    TextView[] tabViews;
    private List<QuotationPager> pagers;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pager_quotation, null);
        ViewUtils.inject(this, view);
        // There are four pagers to match the four tab titles; onPageSelected indexes both lists by
        // the same position.
        pagers = new ArrayList<QuotationPager>();
        pagers.add(new QuotationPager(activity));
        pagers.add(new QuotationPager(activity));
        pagers.add(new QuotationPager(activity));
        pagers.add(new QuotationPager(activity));
        tabViews = new TextView[4];
        tabViews[0] = (TextView) view.findViewById(R.id.shichangfenxi);
        tabViews[1] = (TextView) view.findViewById(R.id.hangyeyaowen);
        tabViews[2] = (TextView) view.findViewById(R.id.shujufenxi);
        tabViews[3] = (TextView) view.findViewById(R.id.gongsidongtai);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
            // Only the first title is highlighted at the start, at size 16, while onPageSelected
            // sets 18 for a selected title.
            if (i == 0) {
                tabViews[0].setTextColor(Color.parseColor("#0F8C7E"));
                tabViews[0].setTextSize(16);
            }
        }
        setupCursor();
        viewPager.setAdapter(new QuotationPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Categories are 1-based, so page 0 loads category 1, just as onPageSelected requests
        // position + 1.
        pagers.get(0).loadCategory(1);
        return view;
    }

    private void setupCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080-pixel-wide screen each tab is 270 px, and the cursor is 270 px by 3
        // dp.
        tabWidth = dm.widthPixels / 4;
        LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(tabWidth, CommonUtils.dip2px(activity, 3));
        cursorView.setLayoutParams(cursorParams);
    }

    @Override
    public void initData(Bundle args) {
        //将初始化数据放置在QuotationPager之中
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shichangfenxi:
                // false jumps straight to the page; onPageSelected still runs when the page
                // changes, so a tap on the current tab does not reload it.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.hangyeyaowen:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.shujufenxi:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.gongsidongtai:
                viewPager.setCurrentItem(3, false);
                break;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Slide the cursor to the selected tab and highlight it
        TranslateAnimation animation = new TranslateAnimation(currentPage * tabWidth, position * tabWidth, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);
        tabViews[position].setTextColor(Color.parseColor("#0F8C7E"));
        tabViews[position].setTextSize(18);
        tabViews[currentPage].setTextColor(Color.BLACK);
        tabViews[currentPage].setTextSize(16);
        currentPage = position;
        // Every selection sends a new request, even for a page that has already loaded.
        pagers.get(position).loadCategory(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    class QuotationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager's root view is both added to the container and returned as the page key,
            // so isViewFromObject matches by identity and destroyItem removes that same view.
            container.addView(pagers.get(position).getRootView());
            return pagers.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class QuotationPager extends BasePager implements OnRefreshListener {
        @ViewInject(R.id.pager_item_listview)
        private ListView listView;
        @ViewInject(R.id.pull_refresh_view)
        private PullToRefreshView refreshView;
        /**
         * Stays 0 until loadCategory runs, and pull-to-refresh requests this value.
         */
        private int category;
        List<Quotation.data> quotations = new ArrayList<Quotation.data>();
        QuotationListAdapter adapter;

        public QuotationPager(Context activity) {
            super(activity);
        }

        @Override
        public View createView() {
            View root = inflater.inflate(R.layout.quotation_pager_item, null);
            ViewUtils.inject(this, root);
            adapter = new QuotationListAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new QuotationItemClickListener(this));
            // Only pull-down refresh is enabled, so the list shows one reply with no paging.
            refreshView.setEnablePullToRefresh(true);
            refreshView.setEnablePullToLoad(false);
            refreshView.setOnRefreshListener(this);
            return root;
        }

        @Override
        public void initData() {
            String url = String.format("http://www.market-portal.example/api/cms/list?type=%d", 1);
            getData(url);
        }

        public void loadCategory(int category) {
            this.category = category;
            String url = String.format("http://www.market-portal.example/api/cms/list?type=%d", category);
            getData(url);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            // The raw reply is cached under pageName before parsing, so replies that fail to parse
            // are cached as well.
            ImageUtil.saveCache(pageName, json);
            Quotation quotation;
            try {
                // A syntax error is treated like an empty reply: both cases show the server-error
                // toast and end the refresh.
                quotation = GsonHolder.getGson().fromJson(json, Quotation.class);
            } catch (JsonSyntaxException e) {
                quotation = null;
            }
            if (quotation == null || quotation.entity == null) {
                ToastUtil.showToast(context, "服务器异常，请稍后重试");
                refreshView.onRefreshComplete();
                return;
            }
            // The list is replaced as a whole; a null data list is safe because the adapter's
            // getCount treats null as 0.
            quotations = quotation.entity.data;
            adapter.setItems(quotations);
            refreshView.onRefreshComplete();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure only stops the refresh spinner; the old list stays and no message is
            // shown.
            refreshView.onRefreshComplete();
        }

        @Override
        public void onRefreshAction(int action) {
            // Only the pull-down action reloads, using the stored category; any other action is
            // ignored.
            switch (action) {
                case PullToRefreshView.PULL_TO_REFRESH:
                    String url = String.format("http://www.market-portal.example/api/cms/list?type=%d", category);
                    getData(url);
                    break;
            }
        }
    }

    //    -----------------------------QuotationListAdapter--------------------------------

    class QuotationListAdapter extends BaseAdapter {

        /**
         * Null until the first setItems call, so the list starts empty.
         */
        private List<Quotation.data> items;

        public void setItems(List<Quotation.data> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Positions have no item object or id: getItem always returns null and getItemId
            // always returns 0.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ItemHolder holder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                holder = new ItemHolder();
                view = View.inflate(activity, R.layout.quotation_listview_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.contentView = (TextView) view.findViewById(R.id.content);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.titleView.setText(items.get(pos).title);
            holder.timeView.setText(items.get(pos).createTime);
            holder.contentView.setText(items.get(pos).summary);
            return view;
        }
    }

    private class ItemHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }
}
