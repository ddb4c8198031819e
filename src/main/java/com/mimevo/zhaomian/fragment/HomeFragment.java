/*
 * Home tab fragment: builds a list whose first row is a header holding the banner pager, the dot
 * row and the four category icons, followed by listing rows. initData sends two requests. The
 * banner query goes through loadCallback, and the listing query's reply reaches onSuccess, where
 * it is parsed as HomeData, stored in entity and announced by posting message 2 to handler.
 * Pull-to-refresh reruns initData, and onFailure ends the refresh animation. HomeAdapter maps list
 * positions onto the entity's three lists t1, t2 and t3, in that order, after the header row.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.HomeData;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.AutoScrollViewPager;
import com.mimevo.zhaomian.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：底部tab1 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnRefreshListener {
	// top新闻轮播控件
	AutoScrollViewPager bannerPager;

	@ViewInject(R.id.ll_top_news_viewpager)
	private LinearLayout topNewsLayout;

	@ViewInject(R.id.top_title)
	private TextView topTitle;

	@ViewInject(R.id.dots_ll)
	private LinearLayout dotsLayout;

	// 首页列表
	@ViewInject(R.id.home_listview)
	private ListView listView;

	// 下拉刷新布局
	@ViewInject(R.id.pull_to_refreshView)
	PullToRefreshView refreshView;

	/**
	 * Inflated in createView and returned by HomeAdapter for position 0, so the banner area
	 * scrolls with the list as its first row.
	 */
	private View headerView;

	// 订单适配器
	HomeAdapter adapter;

	@ViewInject(R.id.iv_spot)
	private ImageView spotImage;  //现货图标

	@ViewInject(R.id.iv_gonghuo)
	private ImageView supplyImage; //供货图标

	@ViewInject(R.id.iv_caigou)
	private ImageView purchaseImage;   //采购图标

	@ViewInject(R.id.iv_jinrong)
	private ImageView financeImage;  //金融图标

	HomeData.Entity entity;

	/**
	 * The banner lists are indexed alike; refreshDots draws one dot per entry of bannerImageUrls,
	 * and dotViews keeps those dots in the same order so a dot can be restyled by its banner
	 * index.
	 */
	List<String> bannerImageUrls = new ArrayList<>();
	List<String> bannerTitles = new ArrayList<String>();
	List<String> bannerLinks = new ArrayList<String>();
	List<View> dotViews = new ArrayList<>(); // 点图片

	/**
	 * The banner request is sent with this callback, which keeps its reply apart from onSuccess
	 * below, since that method always parses the body as HomeData.
	 */
	private RequestCallBack<String> loadCallback = new BannerRequestCallback(this);

	Handler handler = new HomeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made in onCreate rather than in createView, so one adapter belongs to the fragment
		// instance and already exists when createView attaches it to the list.
		adapter = new HomeAdapter();
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// 设置布局
		View view = inflater.inflate(R.layout.pager_home, null);
		// 注解
		ViewUtils.inject(this, view);
		// The header layout is injected as well, so fields whose views live in the header are
		// bound too. Both inject calls must run before bannerPager is built and added, because
		// those steps read injected fields.
		headerView = inflater.inflate(R.layout.home_listview_first_item, null);
		ViewUtils.inject(this, headerView);
		bannerPager = new AutoScrollViewPager(activity, topTitle, new BannerClickListener(this));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topNewsLayout.addView(bannerPager, params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HomeGoodsItemListener(this));
		// 下拉刷新
		refreshView.setOnRefreshListener(this);
		// Only pull-down refresh is enabled; pulling up to load more is turned off.
		refreshView.setEnablePullToLoad(false);
		refreshView.setEnablePullToRefresh(true);
		//为每个图标添加点击事件
		spotImage.setOnClickListener(this);
		supplyImage.setOnClickListener(this);
		purchaseImage.setOnClickListener(this);
		financeImage.setOnClickListener(this);
		return view;
	}

	/**
	 * Both requests go out on every call, including each pull-to-refresh, so the banner and the
	 * listing are always reloaded together.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// 获取image图片轮播
		getWithCallback("http://www.cotton-trade.example/api/image/queryByType?imageType=indexCenterBanner", loadCallback);
		// 获取data列表
		getData("http://www.cotton-trade.example/api/sell/new?count=5");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String json = responseInfo.result;
		// 解析Json
		HomeData homeData = GsonHolder.getGson().fromJson(json, HomeData.class);
		boolean success = homeData.success;
		String message = homeData.message;
		// A reply with success false only shows the server's message as a toast; entity and the
		// list keep their previous contents.
		if (success) {
			// entity is assigned before message 2 is posted, so when handler processes the message
			// on its looper the new data is already in place.
			entity = homeData.entity;
			handler.sendEmptyMessage(2);
		} else {
			ToastUtil.showToast(activity, message);

		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToast(activity, "网络连接错误，请连接后重试");
		// Ends the pull-to-refresh animation so the user can pull again after a failed request.
		refreshView.onRefreshComplete();
	}

	/**
	 * 刷新轮播图点
	 */
	final void refreshDots() {
		// Old dots are removed first so repeated calls after a refresh don't pile up; dotViews is
		// cleared alongside to stay index-aligned with the row.
		if (dotsLayout != null) {
			dotsLayout.removeAllViews();
		}
		dotViews.clear();
		for (int i = 0; i < bannerImageUrls.size(); i++) {
			View view = new View(getActivity());
			// The first dot starts focused. Example: three banner URLs give the dots focus,
			// normal, normal.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			// 设置点图片的外形和位置
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(activity, 6.0F),
					CommonUtils.dip2px(activity, 6.0F));
			// Each dot is a 6dp square with 4dp margins left and right, converted to pixels for
			// the screen density, so neighbouring dots sit 8dp apart.
			params.setMargins(CommonUtils.dip2px(activity, 4.0F), 0,
					CommonUtils.dip2px(activity, 4.0F), 0);
			// 把点图片添加到viewpager父容器
			dotsLayout.addView(view, params);
			// 将点view添加到集合中，便于修改样式
			dotViews.add(view);
		}
	}

	@Override
	public void onRefreshAction(int action) {
		// Only the pull-down action reloads; any other action is ignored, which matches
		// pull-to-load being disabled in createView.
		if (action == PullToRefreshView.PULL_TO_REFRESH) {
			initData(getArguments());
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * home的 listView适配器
	 */
	class HomeAdapter extends BaseAdapter {

		/**
		 * Stays null until setData is called; getCount treats a null entity, or any null list
		 * inside it, as no listings.
		 */
		public HomeData.Entity data;

		private HomeAdapter() {
		}

		public void setData(HomeData.Entity data) {
			this.data = data;
			// notifyDataSetChanged makes the ListView call getCount and getView again, this time
			// with the new data.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count is one header plus every entry of t1, t2 and t3. If entity or any of
			// the three lists is null, only the header is counted. Example: sizes 3, 2 and 1 give
			// 7 rows.
			if (data != null && data.t1 != null && data.t2 != null && data.t3 != null) {
				return data.t1.size() + data.t2.size() + data.t3.size() + 1;
			}
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		// 发布类型对应的显示名称
		public String getTypeName(String type){
			// Maps publishType codes to labels: "1" becomes 现货, "2" becomes 采购, and any other
			// value falls through to 供货.
			return type.equals("1") ? "现货" : type.equals("2") ? "采购" : "供货";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position 0 is always the header, and the same view object is returned each time.
			if (position == 0) {
				return headerView;
			}

			// A new row is inflated on every call and convertView is not used, so each row starts
			// with the layout's default text colours.
			View view = View.inflate(activity, R.layout.home_listview_item, null);
			String title = "";
			// Positions 1 to t1.size() read t1 at position-1. Example: with t1 of size 3,
			// positions 1, 2 and 3 read indices 0, 1 and 2.
			if (data.t1.size() >= position && position > 0) {
				 // The label gets the home_gonghuo colour for 现货 and the home_lxjy colour for 供货,
				 // while 采购 keeps the layout colour.
				 title = data.t1.get(position-1).publishType;
				((TextView) view.findViewById(R.id.tv_batch_num)).setText(getTypeName(title));

				// 设置现货，供货的时候CGname上显示颜色不同
				if("现货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_gonghuo));
				}else if("供货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_lxjy));
				}
				// A value of 无主体 is shown as 无; any other value is passed straight to setText. The
				// same rule is applied to the length and macode fields.
				if("无主体".equals(data.t1.get(position-1).dicZtysjName)){
					((TextView)view.findViewById(R.id.tv_color_level)).setText("无");
				}else{
					((TextView)view.findViewById(R.id.tv_color_level)).setText(data.t1.get(position-1).dicZtysjName);
				}
				if("无主体".equals(data.t1.get(position-1).dicZtcdName)){
					((TextView)view.findViewById(R.id.tv_length)).setText("无");
				}else{
					((TextView)view.findViewById(R.id.tv_length)).setText(data.t1.get(position-1).dicZtcdName);
				}
				if("无主体".equals(data.t1.get(position-1).dicMklName)){
					((TextView)view.findViewById(R.id.tv_macode)).setText("无");
				}else{
					((TextView)view.findViewById(R.id.tv_macode)).setText(data.t1.get(position - 1).dicMklName);
				}
				((TextView)view.findViewById(R.id.tv_place_from)).setText(data.t1.get(position - 1).yieldlyName);
				((TextView) view.findViewById(R.id.tv_weight)).setText(data.t1.get(position - 1).weight);
				((TextView) view.findViewById(R.id.tv_price)).setText(data.t1.get(position - 1).price);
				((TextView) view.findViewById(R.id.tv_place)).setText(data.t1.get(position - 1).yieldlyName);

			} else if (data.t1.size() + data.t2.size() >= position && position > data.t1.size()) {

				// t2 follows t1, so its index is position - t1.size() - 1. Example: with t1 of
				// size 3, position 4 reads t2 index 0 and position 5 reads index 1.
				title = data.t2.get(position - data.t1.size() - 1).publishType;
				((TextView) view.findViewById(R.id.tv_batch_num)).setText(getTypeName(title));
				// 设置现货，供货的时候CGname上显示颜色不同
				if("现货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_gonghuo));
				}else if("供货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_lxjy));
				}
				if("无主体".equals(data.t2.get(position - data.t1.size() - 1).dicZtysjName)){
					((TextView)view.findViewById(R.id.tv_color_level)).setText("无");
				}else{
					((TextView) view.findViewById(R.id.tv_color_level)).setText(data.t2.get(position - data.t1.size() - 1).dicZtysjName);
				}
				if("无主体".equals(data.t2.get(position - data.t1.size() - 1).dicZtcdName)){
					((TextView)view.findViewById(R.id.tv_length)).setText("无");
				}else{
					((TextView) view.findViewById(R.id.tv_length)).setText(data.t2.get(position - data.t1.size() - 1).dicZtcdName);
				}
				if("无主体".equals(data.t2.get(position - data.t1.size() - 1).dicMklName)){
					((TextView)view.findViewById(R.id.tv_macode)).setText("无");
				}else{
					((TextView) view.findViewById(R.id.tv_macode)).setText(data.t2.get(position - data.t1.size() - 1).dicMklName);
				}
				((TextView) view.findViewById(R.id.tv_place_from)).setText(data.t2.get(position - data.t1.size() - 1).yieldlyName);
				((TextView) view.findViewById(R.id.tv_weight)).setText(data.t2.get(position - data.t1.size() - 1).weight);
				((TextView) view.findViewById(R.id.tv_price)).setText(data.t2.get(position - data.t1.size() - 1).price);
				((TextView) view.findViewById(R.id.tv_place)).setText(data.t2.get(position - data.t1.size() - 1).yieldlyName);
			} else if (data.t1.size() + data.t2.size() + data.t3.size() >= position && position > data.t2.size() + data.t1.size()) {
				// t3 follows both, so its index is position - t1.size() - t2.size() - 1. Example:
				// with sizes 3 and 2, position 6 reads t3 index 0.
				title = data.t3.get(position - data.t2.size() - data.t1.size()-1).publishType;
				((TextView) view.findViewById(R.id.tv_batch_num)).setText(getTypeName(title));
				// 设置现货，供货的时候CGname上显示颜色不同
				if("现货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_gonghuo));
				}else if("供货".equals(getTypeName(title))){
					((TextView) view.findViewById(R.id.tv_batch_num)).setTextColor(getResources().getColor(R.color.home_lxjy));
				}
				if("无主体".equals(data.t3.get(position - data.t2.size() - data.t1.size() -1).dicZtysjName)){
					((TextView)view.findViewById(R.id.tv_color_level)).setText("无");
				}else{
					((TextView) view.findViewById(R.id.tv_color_level)).setText(data.t3.get(position - data.t2.size() - data.t1.size() - 1).dicZtysjName);
				}
				if("无主体".equals(data.t3.get(position - data.t2.size() - data.t1.size()-1).dicZtcdName)){
					((TextView)view.findViewById(R.id.tv_length)).setText("无");
				}else{
					((TextView) view.findViewById(R.id.tv_length)).setText(data.t3.get(position - data.t2.size() - data.t1.size()-1).dicZtcdName);
				}
				if("无主体".equals(data.t3.get(position - data.t2.size() - data.t1.size()-1).dicMklName)){
					((TextView)view.findViewById(R.id.tv_macode)).setText("无");
				}else{
					((TextView)view.findViewById(R.id.tv_macode)).setText(data.t3.get(position - data.t2.size() - data.t1.size()-1).dicMklName);
				}
				((TextView)view.findViewById(R.id.tv_place_from)).setText(data.t3.get(position - data.t2.size() - data.t1.size() - 1).yieldlyName);
				((TextView)view.findViewById(R.id.tv_weight)).setText(data.t3.get(position - data.t2.size() - data.t1.size() - 1).weight);
				((TextView)view.findViewById(R.id.tv_price)).setText(data.t3.get(position - data.t2.size() - data.t1.size() - 1).price);
				((TextView) view.findViewById(R.id.tv_place)).setText(data.t3.get(position - data.t2.size() - data.t1.size() - 1).yieldlyName);
			}

			return view;
		}
	}
}
