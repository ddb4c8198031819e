/*
 * Paged list of the logged-in user's goods with per-row check icons, a select-all icon and a
 * delete button, inside a pull-to-refresh view. Pulling down calls initData, which resets to page
 * 1 and replaces the list through onSuccess. Pulling up calls loadNextPage, whose reply
 * GoodsListLoadMoreCallback appends. The goods list, each Good's check flag, deleteButton,
 * checkAllIcon and allChecked are package fields that GoodsAdapter, CheckItemListener and both
 * callbacks read and change directly. createView must run before any reply arrives, since the
 * callbacks use the injected views and the adapter.
 */
package com.mimevo.zhaomian.order;

import static com.mimevo.zhaomian.constant.AppConstants.USER_ID_KEY;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Good;
import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.PullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GoodsListPager extends BasePager implements View.OnClickListener, PullToRefreshView.OnRefreshListener {

	@ViewInject(R.id.listview)
	private ListView listView; // ListView对象
	
	/**
	 * Package-visible, like the fields below, so the listener and callbacks in this package can
	 * change it.
	 */
	@ViewInject(R.id.delete)
	TextView deleteButton;
	
	@ViewInject(R.id.rs_viewpager_check)
	ImageView checkAllIcon;
	
	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;
	
	GoodsAdapter adapter;
	/**
	 * Written by the select-all click and by CheckItemListener to match the select-all icon.
	 */
	boolean allChecked = false;

	/**
	 * Page last requested: initData resets it to 1 and loadNextPage increments it before asking.
	 */
	private int currentPage = 1;
	
	/**
	 * Replaced whole by onSuccess and appended to by the load-more callback; it becomes null if a
	 * successful reply carries no data.
	 */
	List<Good> goods = new ArrayList<Good>();

	/**
	 * Load-more and delete replies go to their own handlers instead of this class's onSuccess.
	 */
	private RequestCallBack<String> loadMoreCallback = new GoodsListLoadMoreCallback(this);

	private RequestCallBack<String> deleteCallback = new DeleteCallback(this);
	
	/**
	 * 0 requests publishType 3, 1 requests publishType 2, and any other value sends no request.
	 */
	private int listType;

	/**
	 * 创建GoodsListPager对象
	 * @param context
	 */
	public GoodsListPager(Context context, int listType) {
		super(context);
		this.listType = listType;
	}

	/**
	 * 创建商品资源布局页面
	 */
	@Override
	public View createView() {
		View view = inflater.inflate(R.layout.rs_manager_viewpager_item, null);
		ViewUtils.inject(this, view); // view注入
		
		// The adapter starts with no list, so getCount returns 0 until the first reply arrives.
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter); // 给listview设置适配器
		
		// Both gestures are enabled, and onRefreshAction maps them to initData and loadNextPage.
		refreshView.setEnablePullToLoad(true);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setOnRefreshListener(this);
		refreshView.setNoDataText("暂无该资源");
		
		return view; // 返回view
	}

	/**
	 * 获取联网数据，并绑定数据
	 */
	@Override
	public void initData() {
		// Reset so a pull-down after several loaded pages starts again from page 1.
		currentPage = 1;
		if (listType == 0) {
			getData(String.format("http://www.trade-platform.example/api/shop/list?querySell.userId=%s&querySell.publishType=%s&page.currentPage=%d", PrefsUtil.getString(context, USER_ID_KEY, null), 3, currentPage));
		}
		
		if (listType == 1) {
			getData(String.format("http://www.trade-platform.example/api/shop/list?querySell.userId=%s&querySell.publishType=%s&page.currentPage=%d", PrefsUtil.getString(context, USER_ID_KEY, null), 2, currentPage));
		}
	}

	/**
	 * 请求成功回调的方法
	 */
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		Goods goods = GsonHolder.getGson().fromJson(result, Goods.class);
		boolean status = goods.success;
		String message = goods.message;
		
		if (status) {
			// The adapter receives this same list object, so rows the load-more callback appends
			// later show up in it.
			this.goods = goods.entity.data;
			
			// The select-all and delete listeners are attached only once a list exists.
			if (this.goods != null) {
				deleteButton.setOnClickListener(this);
				checkAllIcon.setOnClickListener(this);
			}
			
			adapter.setGoods(this.goods);
			
			refreshView.onRefreshComplete();
		}
		else
			ToastUtil.showToast(context, message);
	}

	/**
	 * 请求失败回调的方法
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		// Only the empty-state text changes, and the current list stays as it was.
		refreshView.setNoDataText("请求数据失败");
	}

	/**
	 * ListView对应的适配器
	 * 
	 */
	class GoodsAdapter extends BaseAdapter {

		// 所属的页面
		final GoodsListPager pager = GoodsListPager.this;

		/**
		 * After setGoods this is the same list object as the pager's goods, and CheckItemListener
		 * flips entries in it.
		 */
		List<Good> goods;

		public void setGoods(List<Good> goods) {
			this.goods = goods;
			
			this.notifyDataSetChanged();
		}

		
		/**
		 * 获取条目的个数
		 */
		@Override
		public int getCount() {
			// A null list also resets the select-all icon and hides the delete button, since
			// nothing can be selected.
			if (goods == null) {
				checkAllIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rs_unchek));
				deleteButton.setVisibility(View.GONE);
				return 0;
			}
			else
				return goods.size();
		}

		/**
		 * 获取列表条目对应的bean
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * 获取列表条目对应的id
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 获取列表条目的视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row inflates the layout and caches its child views in a
			// ViewHolder tag, while a reused row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.rs_manager_listview_item, null);
				// 获取子控件
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.rs_list_iv_check);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.batchView = (TextView) convertView.findViewById(R.id.tv_pihao);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.weightView = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.placeView = (TextView) convertView.findViewById(R.id.tv_place);
				holder.colorView = (TextView) convertView.findViewById(R.id.tv_color);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (goods.get(position).isChecked)
				holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_agreement));
			else
				holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rs_unchek));
			
			// Recounts all rows on each bind so the delete button shows only while at least one
			// row is checked.
			int size = 0;
			for (Good good : goods) {
				size = good.isChecked ? size + 1 : size;
			}
			if (size == 0)
				deleteButton.setVisibility(View.GONE);
			else 
				deleteButton.setVisibility(View.VISIBLE);
			
			// A new listener is attached on every bind because recycled views move between
			// positions, and it captures the current one.
			holder.checkIcon.setOnClickListener(new CheckItemListener(this, position));
			
			holder.nameView.setText(goods.get(position).productNameWord);
			holder.batchView.setText(goods.get(position).sellNo);
			holder.priceView.setText(goods.get(position).price);
			holder.weightView.setText(goods.get(position).weight);
			holder.placeView.setText(goods.get(position).yieldlyName);
			holder.colorView.setText(goods.get(position).dicZtysjName);
			return convertView;
		}

	}

	private class ViewHolder {
		private ImageView checkIcon;
		private TextView nameView;
		private TextView batchView;
		private TextView priceView;
		private TextView weightView;
		private TextView placeView;
		private TextView colorView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rs_viewpager_check:
			// The list counts as all checked when the count equals the size, and that includes an
			// empty list (0 equals 0). Example: four rows with one checked are not all checked, so
			// every row gets checked, the delete button shows and the icon turns checked.
			int size = 0;
			for (Good good : goods) {
				size = good.isChecked ? size + 1 : size;
			}
			// This local shadows the field of the same name, and the field is set to its inverse
			// below.
			boolean allChecked = size == goods.size() ? true : false;
			if (allChecked) {
				for (Good good : goods) {
					if (good.isChecked)
						good.isChecked = !good.isChecked;
				}
				deleteButton.setVisibility(View.GONE);
			}
			else {
				for (Good good : goods) {
					if (!good.isChecked)
						good.isChecked = !good.isChecked;
				}
				deleteButton.setVisibility(View.VISIBLE);
			}
			if (allChecked)
				checkAllIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rs_unchek));
			else
				checkAllIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_agreement));
			this.allChecked = !allChecked;
			this.adapter.notifyDataSetChanged();
			break;

		case R.id.delete:
			// Each checked sellId is put in front, followed by a comma. Example: rows with ids 5
			// then 9 checked give "5," and then "9,5,".
			String ids = "";
			for (Good good : goods) {
				ids = good.isChecked ? good.sellId + "," + ids : ids;
			}
			// The reply goes to DeleteCallback, which reloads page 1 on success.
			getWithCallback(String.format("http://www.trade-platform.example/api/sell/delete?sellIds=%s", ids), deleteCallback);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Increments before the request, so the first pull-up after initData asks for page 2.
	 */
	private void loadNextPage() {
		++currentPage;
		if (listType == 0)
			getWithCallback(String.format("http://www.trade-platform.example/api/shop/list?querySell.userId=%s&querySell.publishType=%s&page.currentPage=%d", PrefsUtil.getString(context, USER_ID_KEY, null), 3, currentPage), loadMoreCallback);
		
		if (listType == 1)
			getWithCallback(String.format("http://www.trade-platform.example/api/shop/list?querySell.userId=%s&querySell.publishType=%s&page.currentPage=%d", PrefsUtil.getString(context, USER_ID_KEY, null), 2, currentPage), loadMoreCallback);
	}

	@Override
	public void onRefreshAction(int action) {
		// Action values other than the two handled ones are ignored.
		switch (action) {
		case PullToRefreshView.PULL_TO_REFRESH: // 刷新第一页
			initData();
			break;

		case PullToRefreshView.PULL_TO_LOAD_MORE: // 加载下一页
			loadNextPage();
			break;
		}
	}

}
