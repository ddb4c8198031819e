/*
 * Shows the spot goods list with pull-to-refresh, paging, time and price sort toggles and a filter
 * entry. List requests are GETs on the shop list endpoint: full reloads go through getData and
 * load-more through goodsCallback. onSuccess turns a Goods response into the adapter's data.
 * currentPage and filterQuery are shared state: requestShopList sets them and sorting and
 * pull-to-refresh reset them. initData also fetches the fee rate into serviceRate.
 */
package com.mimevo.zhaomian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.FilterActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.bean.Filter;
import com.mimevo.zhaomian.bean.Good;
import com.mimevo.zhaomian.bean.Goods;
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

public class SpotFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnRefreshListener {
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;
	@ViewInject(R.id.lv_spot)
	private ListView spotListView;
	@ViewInject(R.id.tv_filter)
	private TextView filterText;
	@ViewInject(R.id.iv_time)
	private ImageView timeArrow;
	@ViewInject(R.id.iv_price)
	private ImageView priceArrow;
	@ViewInject(R.id.btn_filter)
	private ImageView filterButton;
	@ViewInject(R.id.ll_time)
	private LinearLayout timeLayout;
	@ViewInject(R.id.ll_price)
	private LinearLayout priceLayout;
	/**
	 * Sort toggles flipped by the time and price headers; true sends ASC and shows the up arrow,
	 * false sends DESC.
	 */
	private boolean timeSorted = false;
	private boolean priceSorted = false;
	/**
	 * Page of the last list request; load-more increments it before building the next URL.
	 */
	private int currentPage = 1;
	// 当前列表的筛选条件，上拉加载下一页时沿用
	private String filterQuery = "";
	/**
	 * Stays null until setFilter is called, and until then the filter buttons only show a wait
	 * notice.
	 */
	private Filter filter;
	/**
	 * Set by SpotFeeCallback when the fee response succeeds; it stays 0.0 before that or when the
	 * request fails.
	 */
	Double serviceRate=0.0; // 手续费
	
	SpotListAdapter adapter;
	List<Good> goodsList = new ArrayList<Good>();
	/**
	 * Created with the fragment so both callbacks exist from the start; in this class
	 * goodsCallback is used only for load-more requests.
	 */
	private RequestCallBack<String> feeCallback = new SpotFeeCallback(this);
	private RequestCallBack<String> goodsCallback = new GoodsRequestCallback(this);

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.pager_spot, null);
		ViewUtils.inject(this, view);
		filterText.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		adapter = new SpotListAdapter();
		spotListView.setAdapter(adapter);
		spotListView.setOnItemClickListener(new GoodsItemClickListener(this));
		pullRefreshView.setEnablePullToRefresh(true);
		pullRefreshView.setEnablePullToLoad(true);
		pullRefreshView.setOnRefreshListener(this);
		priceLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		return view;
	}
	/**
	 * Caches a row's text views in the row's tag so recycled rows skip findViewById.
	 */
	private class SpotItemHolder {
		TextView type; // 商品类型
		TextView weight; // 公重
		TextView variety; // 品种
		TextView time; // 时间
		TextView place; // 商品地点
		TextView price; // 价格
		TextView placeTo;
		TextView buy; // 买
		TextView colorLevel; // 颜色级
		TextView maCode; // 马值
		TextView length; // 长度
		TextView revival; // 回潮
		TextView impurity; // 杂含
	}
	/**
	 * Binds goodsList rows; goods is null until setGoods, and getCount then returns 0, so an empty
	 * list is drawn.
	 */
	class SpotListAdapter extends BaseAdapter {
		final SpotFragment fragment = SpotFragment.this;
		List<Good> goods;
		private SpotListAdapter() {}
		/**
		 * Keeps the given list itself and redraws.
		 */
		public void setGoods(List<Good> goods) {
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

		/**
		 * Reuses convertView and its holder when given one; otherwise it inflates spot_list_item
		 * and stores a new holder as its tag. Every field is rewritten on each call, so a recycled
		 * row shows nothing of its previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpotItemHolder h;
			if (convertView == null) {
				h = new SpotItemHolder();
				convertView = View.inflate(activity, R.layout.spot_list_item,
						null);
				h.place = (TextView) convertView.findViewById(R.id.place);
				h.variety = (TextView) convertView.findViewById(R.id.variety);
				h.time = (TextView) convertView.findViewById(R.id.time);
				h.price = (TextView) convertView.findViewById(R.id.price);
				h.buy = (TextView) convertView.findViewById(R.id.buy);
				h.placeTo = (TextView) convertView.findViewById(R.id.place_to);
				h.type = (TextView) convertView.findViewById(R.id.type);
				h.weight = (TextView) convertView.findViewById(R.id.weight);
				h.colorLevel = (TextView) convertView
						.findViewById(R.id.color_level);
				h.maCode = (TextView) convertView.findViewById(R.id.ma_code);
				h.length = (TextView) convertView.findViewById(R.id.length);
				h.revival = (TextView) convertView.findViewById(R.id.huisu);
				h.impurity = (TextView) convertView.findViewById(R.id.zahan);
				convertView.setTag(h);
			} else {
				h = (SpotItemHolder) convertView.getTag();
			}
			h.place.setText("["+goods.get(position).yieldlyName+"]"); // 产区
			h.variety.setText( goods.get(position).productNameWord);
			h.time.setText(goods.get(position).generateTime);
			h.price.setText("￥" + goods.get(position).price); // 价格
			h.placeTo.setText("交货地:"+goods.get(position).storeName); // 交货地
			h.type.setText("类型:"+goods.get(position).sellTypeName); // 类型
			h.weight.setText("公重:"+goods.get(position).weight); // 公重
			h.colorLevel.setText("颜色级:"+goods.get(position).dicZtysjName); // 颜色级
			h.maCode.setText("马值:"+goods.get(position).dicMklName);
			h.length.setText("长度:"+goods.get(position).dicZtcdName);
			h.revival.setText("回潮:"+goods.get(position).revival);
			h.impurity.setText("杂含:"+goods.get(position).impurity);
			
			// A new listener is bound on every call because a recycled row's position changes; it
			// gets this adapter and the current position.
			h.buy.setOnClickListener(new AddToCartListener(this, position));

			return convertView;
		}
	}

	@Override
	public void initData(Bundle bundle) { 
		getWithCallback("http://www.trade-portal.example/api/order/fee", feeCallback);
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s", 1, 1,"","","","","",""));
	}

	/**
	 * Builds a filtered list request. Null filters become empty strings so String.format prints an
	 * empty value instead of "null", and currentPage takes the requested page. For example,
	 * colorRate "A" with the rest null gives filterQuery
	 * "&querySell.dicZtysj=A&querySell.dicZtcd=&querySell.dicMkl=&querySell.yieldlyId=&querySell.storeId=&querySell.sellType=".
	 */
	public void requestShopList(int publishType, int page, String colorRate,
			String length, String micron, String placeFrom, String placeTo,
			String type) {
		
		colorRate=(colorRate==null)?"":colorRate;
		length=(length==null)?"":(length==null)?"":length;
		micron=(micron==null)?"":micron;
		placeFrom=(placeFrom==null)?"":placeFrom;
		placeTo=(placeTo==null)?"":placeTo;
		type=(type==null)?"":type;
		currentPage = page;
		filterQuery = String.format("&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s", colorRate, length, micron, placeFrom, placeTo, type);
getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s", publishType, page,colorRate,length,micron,placeFrom,placeTo,type));
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Reloads page 1 in the given order and clears filterQuery, so sorting drops any active
	 * filter. timeOrder is ASC when time is true and DESC otherwise, and priceOder follows price
	 * the same way; the four branches cover the four combinations.
	 */
	public void loadSorted(boolean time, boolean price) {
		currentPage = 1;
		filterQuery = "";
		if (time && price) {
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "ASC",
					"ASC"));
		} else if (!time && price) {
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "DESC",
                "ASC"));
		} else if (time && !price) {
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "ASC",
					"DESC"));
		} else {
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "DESC",
	                "DESC"));
		}
	}

	/**
	 * Uses the same order mapping as loadSorted, but keeps currentPage, appends filterQuery and
	 * sends the result to goodsCallback. For example, page 3, time true, price false and no filter
	 * give "...page.currentPage=3&querySell.timeOrder=ASC&querySell.priceOder=DESC".
	 */
	public void loadSortedAsync(boolean time, boolean price) {
		if (time && price) {
			getWithCallback(
					String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "ASC", "ASC") + filterQuery, goodsCallback);
		} else if (!time && price) {
			getWithCallback(
					 String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "DESC", "ASC") + filterQuery, goodsCallback);
		} else if (time && !price) {
			getWithCallback(
					 String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "ASC", "DESC") + filterQuery, goodsCallback);
		} else {
			getWithCallback(
					String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.timeOrder=%s&querySell.priceOder=%s", 1,currentPage, "DESC", "DESC") + filterQuery, goodsCallback);
		}
	}

	/**
	 * Replaces goodsList with this response's data rather than adding to it, and calls
	 * onRefreshComplete in both branches.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> res) {
		String json = res.result;
		Goods goods = GsonHolder.getGson().fromJson(json, Goods.class);
		if (goods.success) {
			goodsList = goods.entity.data;
			adapter.setGoods(goodsList);
			pullRefreshView.onRefreshComplete();
		} else {
			ToastUtil.showToast(activity, goods.message);
			pullRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(HttpException e, String s) {
		pullRefreshView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filter:
		case R.id.btn_filter:
			if (filter == null) {
                ToastUtil.showToast(activity, "筛选条件获取中，请稍后重试");
			} else {
				FilterActivity.start(getActivity(), 1, filter);
			}
			break;
		case R.id.ll_time:
			// Each tap flips the flag and reloads page 1 with both current flags; the arrow shows
			// the new time direction.
			timeSorted = timeSorted ? false : true;
			if (timeSorted) {
				loadSorted(timeSorted, priceSorted);
				timeArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.jiantou_up));
			} else {
				loadSorted(timeSorted, priceSorted);
				timeArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.jiantou_down));
			}
			break;
		case R.id.ll_price:
			priceSorted = priceSorted ? false : true;
			if (priceSorted) {
				loadSorted(timeSorted, priceSorted);
				priceArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.jiantou_up));
			} else {
				loadSorted(timeSorted, priceSorted);
				priceArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.jiantou_down));

			}
			break;
		}
	}

	@Override
	public void onRefreshAction(int action) {
		switch (action) {
		case PullToRefreshView.PULL_TO_REFRESH:
			currentPage=1;
			filterQuery = "";
			getData(String.format("http://www.trade-portal.example/api/shop/list?querySell.publishType=%d&page.currentPage=%d&querySell.dicZtysj=%s&querySell.dicZtcd=%s&querySell.dicMkl=%s&querySell.yieldlyId=%s&querySell.storeId=%s&querySell.sellType=%s", 1, 1, "","","","","",""));
        break;
		case PullToRefreshView.PULL_TO_LOAD_MORE:
			// currentPage is raised before the request is sent, so it stays advanced even if that
			// request fails.
			currentPage=currentPage+1;
			loadSortedAsync(timeSorted, priceSorted);
			break;
		}
	}
}
