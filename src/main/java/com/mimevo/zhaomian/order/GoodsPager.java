/*
 * Shows a pull-to-refresh list of goods listings for one publish type and keeps its paging, sort
 * and filter state. initData, loadGoodsList and loadSorted fetch a first page with getData, and
 * the pager's onSuccess replaces goodsList with a reply's rows. Pull-to-load advances currentPage
 * and sends loadSortedMore's request to GoodsLoadMoreCallback, which appends. goodsList and the
 * adapter hold the same list object, so row positions index both. FeeCallback fetches feeRate
 * alongside the first page, and in this file the rate is used only when a row is tapped.
 */
package com.mimevo.zhaomian.order;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.GoodsDetail;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Good;
import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.constant.App;
import com.mimevo.zhaomian.fragment.FilterFragment;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GoodsPager extends BasePager implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener {

	/**
	 * Filled by ViewUtils.inject in createView and null before that.
	 */
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.iv_time)
	private ImageView timeIcon;
	@ViewInject(R.id.iv_price)
	private ImageView priceIcon;
	@ViewInject(R.id.tv_filter)
	private TextView filterText;
	@ViewInject(R.id.btn_filter)
	private ImageView filterButton;
	@ViewInject(R.id.ll_time)
	private LinearLayout timeLayout;
	@ViewInject(R.id.ll_price)
	private LinearLayout priceLayout;
	/**
	 * Package-visible so GoodsLoadMoreCallback can stop the refresh indicator.
	 */
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;

	// 时间或价格是否从小到大排列
	private boolean timeOrderAsc = false;
	/**
	 * Both flags start false, which the sort requests send as DESC, and each header tap flips one
	 * of them.
	 */
	private boolean priceOrderAsc = false;

	// 列表请求方法类型
	private int publishType;
	/**
	 * Assigned only here, so loadGoodsList always restarts paging at page 1.
	 */
	private int publishPage = 1;

	GoodsAdapter adapter;
	/**
	 * Page asked for by the next load-more: each first-page load sets it to 1, and onRefreshAction
	 * increments it before calling loadSortedMore.
	 */
	private int currentPage = 1;
	// 当前列表的筛选条件，上拉加载下一页时沿用
	private String filterQuery = "";
	/**
	 * Replaced by onSuccess and appended to by GoodsLoadMoreCallback. After either, the adapter
	 * holds this same object, so onItemClick can index it by row position.
	 */
	List<Good> goodsList = new ArrayList<Good>();
	/**
	 * Stays 0.0 until FeeCallback succeeds, so any product computed with it before then is 0.0.
	 */
	Double feeRate = 0.0;
	private RequestCallBack<String> feeCallback = new FeeCallback(this);
	private RequestCallBack<String> goodsCallback = new GoodsLoadMoreCallback(this);
	RequestCallBack<String> supplyCallback = new SupplyMessageCallback(this);

	public GoodsPager(Context context, int type) {
		super(context);
		// Fixed for the pager's life: it selects the listing type in every query and, for 2 and 3,
		// sets each row's action label.
		publishType = type;
	}

	@Override
	public View createView() {
		// The listeners set below send header taps to onClick, row taps to onItemClick and pull
		// gestures to onRefreshAction.
		View view = View.inflate(context, R.layout.match_viewpager_item, null);
		// 注入注解标记的控件
		ViewUtils.inject(this, view);
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		filterButton.setOnClickListener(this);
		filterText.setOnClickListener(this);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setEnablePullToLoad(true);
		refreshView.setOnRefreshListener(this);
		priceLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Paging and filters are cleared so the next load-more asks for page 2 with no filter
		// suffix. The fee rate is fetched again on every pull-to-refresh too.
		currentPage = 1;
		filterQuery = "";
		getWithCallback("http://www.trade-portal.example/api/order/fee", feeCallback);
		// Page 1 with every filter parameter blank and no sort parameters.
		getData(String
				.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s",
						publishType, 1, "", "", "", "", "", ""));
	}

	// 根据筛选条件重新加载请求结果
	public void loadGoodsList(int publishType, int page, String colorLevel,
			String length, String maCode, String origin,
			String destination, String type) {
		// Nulls become empty strings so String.format doesn't write the word null into the query.
		colorLevel = (colorLevel == null ? "" : colorLevel);
		length = (length == null ? "" : length);
		maCode = (maCode == null ? "" : maCode);
		origin = (origin == null ? "" : origin);
		destination = (destination == null ? "" : destination);
		type = (type == null ? "" : type);
		currentPage = publishPage;
		// Kept so loadSortedMore appends the same filters to later pages. With colorLevel A and
		// the rest null, the suffix is &querySell.dicZtysj=A followed by five empty parameters.
		filterQuery = String.format("&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s",
				colorLevel, length, maCode, origin, destination, type);

		// Goes through getData, so onSuccess replaces the list instead of appending to it.
		getData(String
				.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s",
						publishType, publishPage, colorLevel, length,
						maCode, origin, destination, type));
	}

	// 通过时间/排序条件重新加载
	public void loadSorted(boolean timeSorted, boolean priceSorted) {
		// A sort starts over at page 1 and drops any filter suffix, so later pages follow the sort
		// alone.
		currentPage = 1;
		filterQuery = "";
		// Each flag maps true to ASC and false to DESC. For example, timeSorted true and
		// priceSorted false send timeOrder=ASC and priceOder=DESC.
		if (timeSorted && priceSorted) {
			getData(String
					.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "ASC", "ASC"));
		} else if (!timeSorted && priceSorted) {
			getData(String
					.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "DESC", "ASC"));
		} else if (timeSorted && !priceSorted) {
			getData(String
					.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "ASC", "DESC"));
		} else {
			getData(String
					.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "DESC", "DESC"));
		}
	}

	// 通过时间/价格排序加载更多
	public void loadSortedMore(boolean timeSorted, boolean priceSorted) {
		// Uses currentPage as onRefreshAction already advanced it and appends filterQuery, so a
		// filtered list keeps its filters page after page. The reply goes to goodsCallback, which
		// appends.
		if (timeSorted && priceSorted) {
			getWithCallback(
					String.format(
							"http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "ASC", "ASC") + filterQuery, goodsCallback);
		} else if (!timeSorted && priceSorted) {
			getWithCallback(
					String.format(
							"http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "DESC", "ASC") + filterQuery, goodsCallback);
		} else if (timeSorted && !priceSorted) {
			getWithCallback(
					String.format(
							"http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "ASC", "DESC") + filterQuery, goodsCallback);
		} else {
			getWithCallback(
					String.format(
							"http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s",
							publishType, currentPage, "DESC", "DESC") + filterQuery, goodsCallback);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		boolean success = goods.success;
		// goodsList now points at the reply's list, and the adapter is given that same object.
		if (success) {
			goodsList = goods.entity.data;
			adapter.setData(goodsList);
			refreshView.onRefreshComplete();
		} else {
			ToastUtil.showToast(context, goods.message);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}

	@Override
	public void onRefreshAction(int action) {
		// 下拉刷新
		switch (action) {
		// Reloads page 1 and the fee rate without sort parameters, while the sort flags and arrow
		// icons keep their state.
		case PullToRefreshView.PULL_TO_REFRESH: {
			initData();
			break;
		}
		// 上拉增加
		case PullToRefreshView.PULL_TO_LOAD_MORE: {
			// Advance first so the request asks for the following page; after the first page, 1
			// becomes 2.
			currentPage++;
			loadSortedMore(timeOrderAsc, priceOrderAsc);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_time:
			// Flip the flag, then reload page 1 with both flags; the arrow points up for ascending
			// and down for descending.
			timeOrderAsc = !timeOrderAsc;
			if (timeOrderAsc) {
				loadSorted(timeOrderAsc, priceOrderAsc);
				timeIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jiantou_up));
			} else {
				loadSorted(timeOrderAsc, priceOrderAsc);
				timeIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jiantou_down));
			}
			break;
		case R.id.ll_price:
			// Same toggle for price, and the time flag is sent unchanged.
			priceOrderAsc = !priceOrderAsc;
			if (priceOrderAsc) {
				loadSorted(timeOrderAsc, priceOrderAsc);
				priceIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jiantou_up));
			} else {
				loadSorted(timeOrderAsc, priceOrderAsc);
				priceIcon.setImageDrawable(context.getResources().getDrawable(
						R.drawable.jiantou_down));
			}
			break;
		case R.id.btn_filter:
		case R.id.tv_filter:
			// The cast requires context to be a MainActivity; otherwise it throws
			// ClassCastException.
			FragmentTransaction transaction = ((MainActivity) context)
					.getSupportManager().beginTransaction();
			FilterFragment filterFragment = new FilterFragment(publishType);
			transaction
					.setCustomAnimations(R.anim.push_in_fromleft,
							R.anim.push_out_toright);
			// Adds the filter fragment over the home frame under the tag filter, then records in
			// App.isFilterShown that it is showing.
			transaction.add(R.id.framelayout_home, filterFragment, "filter")
					.commit();
			App.isFilterShown = true;
			break;
		}
	}

	/**
	 * Holds a row's views so findViewById runs once per inflated row, and is kept as the row
	 * view's tag.
	 */
	private class GoodsViewHolder {
		TextView origin;
		TextView variety;
		TextView time;
		TextView price;
		TextView action;
		TextView colorLevel;
		TextView maCode;
		TextView length;
		TextView destination;
		TextView typeLabel;
		TextView weight;
		TextView revival;
		TextView impurity;
	}

	/**
	 * Binds listing rows. goods is null until setData runs, and getCount then reports no rows.
	 */
	class GoodsAdapter extends BaseAdapter {
		final GoodsPager pager = GoodsPager.this;
		List<Good> goods;

		public void setData(List<Good> goods) {
			// Keeps the reference rather than a copy and notifies the ListView to redraw.
			this.goods = goods;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goods != null ? goods.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsViewHolder holder;
			// A new row is inflated and its views looked up once, while a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				holder = new GoodsViewHolder();
				convertView = View.inflate(context,
						R.layout.match_listview_item, null);
				holder.origin = (TextView) convertView
						.findViewById(R.id.place);
				holder.variety = (TextView) convertView
						.findViewById(R.id.variety);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.action = (TextView) convertView.findViewById(R.id.how);
				holder.destination = (TextView) convertView
						.findViewById(R.id.place_to);
				holder.typeLabel = (TextView) convertView
						.findViewById(R.id.type);
				holder.weight = (TextView) convertView
						.findViewById(R.id.weight);
				holder.colorLevel = (TextView) convertView
						.findViewById(R.id.color_level);
				holder.maCode = (TextView) convertView.findViewById(R.id.ma_code);
				holder.length = (TextView) convertView.findViewById(R.id.length);
				holder.revival = (TextView) convertView
						.findViewById(R.id.huisu);
				holder.impurity = (TextView) convertView
						.findViewById(R.id.zahan);
				convertView.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}
			// publishType is fixed per pager, so all rows take one branch, and for other types the
			// action view keeps its earlier text and listener. Each bind creates a fresh listener
			// that carries this row's position, so a recycled view acts on the row it now shows.
			if (publishType == 3) {
				holder.action.setText("采购");
				holder.action
						.setOnClickListener(new BuyClickListener(this, position));
			} else if (publishType == 2) {
				holder.action.setText("供货");
				holder.action
						.setOnClickListener(new SendMessageClickListener(this,
								position));
			}
			// Each label is a fixed prefix plus the listing field; price is prefixed with ￥, so
			// 15000 shows as ￥15000.
			holder.origin.setText("[" + goods.get(position).yieldlyName + "]");
			holder.variety.setText(goods.get(position).productNameWord);
			holder.time.setText(goods.get(position).generateTime);
			holder.price.setText("￥" + goods.get(position).price);
			holder.destination.setText("交货地:" + goods.get(position).storeName);
			holder.typeLabel.setText("类型:" + goods.get(position).sellTypeName);
			holder.weight.setText("公重:" + goods.get(position).weight);
			holder.colorLevel.setText("颜色级:" + goods.get(position).dicZtysjName);
			holder.maCode.setText("马值:" + goods.get(position).dicMklName);
			holder.length.setText("长度:" + goods.get(position).dicZtcdName);
			holder.revival.setText("回潮:" + goods.get(position).revival);
			holder.impurity.setText("杂含:" + goods.get(position).impurity);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index goodsList, the list the adapter shows. The last two arguments are built
		// as strings: feeRate × weight, where 2.5 × "40" gives "100.0", and sellScale × price,
		// where "0.5" × "15000" gives "7500.0". parseDouble throws NumberFormatException when
		// weight, sellScale or price isn't a number.
		GoodsDetail.start(context, publishType,
				goodsList.get(position).sellId,
				goodsList.get(position).yieldlyName,
				goodsList.get(position).productNameWord,
				goodsList.get(position).price,
				goodsList.get(position).dicZtysjName,
				goodsList.get(position).storeName,
				goodsList.get(position).sellNo,
				goodsList.get(position).sellTypeName,
				goodsList.get(position).dicZtcdName,
				goodsList.get(position).dicMklName,
				goodsList.get(position).specificStrength,
				goodsList.get(position).neatLength,
				goodsList.get(position).rolling,
				goodsList.get(position).company,
				goodsList.get(position).weight,
				feeRate * Double.parseDouble(goodsList.get(position).weight)
						+ "",
				Double.parseDouble(goodsList.get(position).sellScale)
						* Double.parseDouble(goodsList.get(position).price) + "");
	}
}
