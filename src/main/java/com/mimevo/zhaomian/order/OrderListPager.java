/*
 * Shows one type of order in a pull-to-refresh list and drives the per-row actions. loadOrders
 * requests page 1 through BasePager's getData, and a successful reply to onSuccess replaces the
 * orders list. loadOrdersPage sends later pages to OrderListLoadMoreCallback, which appends to the
 * same field. Both paths post message 1 to RefreshHandler, which gives the list to the adapter and
 * ends the refresh, so the adapter sees new data only through that handler. Pull gestures and
 * successful row actions go back to the hosting OrderManagerActivity, so the context must be that
 * activity.
 */
package com.mimevo.zhaomian.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Order;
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

public class OrderListPager extends BasePager implements PullToRefreshView.OnRefreshListener {

	@ViewInject(R.id.order_listview)
	private ListView listView;
	
	/**
	 * Set from the constructor. A value of 1 selects one side's labels and actions in getView and
	 * OrderButtonClickListener; any other value selects the opposite side.
	 */
	int orderType = -1;
	
	/**
	 * Shared by every row's action button for the confirm requests; its reply shows a toast and
	 * reloads this page through the activity.
	 */
	RequestCallBack<String> updateCallback = new OrderActionCallback(this);
	
	OrderAdapter adapter;
	private Intent intent;
	/**
	 * Receives its list only through setOrders. getItem and getItemId return fixed values, so rows
	 * are read by position straight from orders.
	 */
	class OrderAdapter extends BaseAdapter{

		// outer pager, used by the item click listeners
		final OrderListPager pager = OrderListPager.this;

		List<Order.Entity.Data> orders;

		@Override
		public int getCount() {
			// orders is null before the first setOrders call, and this check makes that case an
			// empty list.
			return orders == null ? 0 : orders.size();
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
			
			ViewHolder holder = null;
			
			// Inflates and caches the row's views only when no recycled row is given; a recycled
			// row carries its ViewHolder in the tag.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.order_listview_item, null);
				holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_danhao);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
				holder.productName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.sellType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.colorLevel = (TextView) convertView.findViewById(R.id.tv_color_level);
				holder.macode = (TextView) convertView.findViewById(R.id.tv_macode);
				holder.weight = (TextView) convertView.findViewById(R.id.tv_gong_weight);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.batchNo = (TextView) convertView.findViewById(R.id.tv_pihao);
				holder.place = (TextView) convertView.findViewById(R.id.tv_place);
				holder.length = (TextView) convertView.findViewById(R.id.tv_length);
				holder.revival = (TextView) convertView.findViewById(R.id.tv_huichao);
				holder.impurity = (TextView) convertView.findViewById(R.id.tv_zahan);
				holder.toPlace = (TextView) convertView.findViewById(R.id.tv_to_place);
				holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.actionButton = (TextView) convertView.findViewById(R.id.tv_how);
				holder.detailButton = (TextView) convertView.findViewById(R.id.tv_order_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Status text and action label depend on trxStatus and orderType. For example, NODO
			// with orderType 1 shows the upload-pickup-note label, while other types show waiting
			// text. An unknown status leaves both views with whatever a recycled row last showed.
			if("INIT".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("交易待付款");
				if(orderType != 1) {
					holder.actionButton.setText("上传汇款单");
				} else {
					holder.actionButton.setText("等待对方付款");
				}
			} else if("NODO".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("待提货");
				if(orderType == 1) {
					holder.actionButton.setText("上传提货单");
				} else {
					holder.actionButton.setText("等待对方上传提货单");
				}
			} else if("DO".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("已上传提货单");
				if(orderType != 1) {
					holder.actionButton.setText("确认提货");
				} else {
					holder.actionButton.setText("等待对方确认提货");
				}
			}else if("NOINVOICE".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("待开票");
				if(orderType == 1) {
					holder.actionButton.setText("上传发票");
				} else {
					holder.actionButton.setText("等待开票");
				}
			}else if("INVOICE".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("已开票");
				if(orderType == 1) {
					holder.actionButton.setText("已开票");
				} else {
					holder.actionButton.setText("确认已开票");
				}
			}  else if("SUCCESS".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("交易成功");
				holder.actionButton.setText("交易完成");
			} else if("CANCEL".equals(orders.get(position).trxStatus)) {
				holder.statusText.setText("取消");
				holder.actionButton.setText("已取消");
			}
			
			// Every product field comes from the first entry of trxorderDetailList, so each order
			// must carry at least one detail entry.
			holder.orderNoText.setText(orders.get(position).requestId);
			holder.productName.setText(orders.get(position).trxorderDetailList.get(0).sellMap.productNameWord);
			holder.sellType.setText(orders.get(position).trxorderDetailList.get(0).sellMap.sellTypeName);
			holder.colorLevel.setText(orders.get(position).trxorderDetailList.get(0).sellMap.dicZtysjName);
			holder.macode.setText(orders.get(position).trxorderDetailList.get(0).sellMap.dicMklName);
			holder.weight.setText(orders.get(position).trxorderDetailList.get(0).sellMap.weight);
			holder.price.setText(orders.get(position).trxorderDetailList.get(0).sellMap.price);
			holder.batchNo.setText(orders.get(position).trxorderDetailList.get(0).sellMap.sellNo);
			holder.place.setText(orders.get(position).trxorderDetailList.get(0).sellMap.yieldlyName);
			holder.length.setText(orders.get(position).trxorderDetailList.get(0).sellMap.dicZtcdName);
			holder.revival.setText(orders.get(position).trxorderDetailList.get(0).sellMap.revival);
			holder.impurity.setText(orders.get(position).trxorderDetailList.get(0).sellMap.impurity);
			holder.toPlace.setText(orders.get(position).trxorderDetailList.get(0).sellMap.storeName);
			// Fresh listeners are attached on each bind, so a recycled row acts on its new
			// position, not the one it was first built for.
			holder.detailButton.setOnClickListener(new OrderDetailClickListener(this, position));
			holder.actionButton.setOnClickListener(new OrderButtonClickListener(this, position));
			return convertView;
		}
		
		/**
		 * Stores the list by reference, so later changes to pager.orders reach the adapter once
		 * notifyDataSetChanged runs again.
		 */
		public void setOrders(List<Order.Entity.Data> orders) {
			this.orders = orders;
			notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
		TextView orderNoText;  // 订单号
		TextView statusText;   // 状态
		TextView productName;  // 品名
		TextView sellType;
		TextView colorLevel;   // 色级
		TextView macode;
		TextView weight;
		TextView price;
		TextView batchNo;	   // 批号
		TextView place;		   // 产地
		TextView length;	   // 长度
		TextView revival;	   // 回潮率
		TextView impurity;	   // 杂含
		TextView toPlace; 	   // 提货地点
		TextView deleteButton; // 删除
		TextView actionButton; // 操作按钮
		TextView detailButton;
		TextView extraText;
	}
	
	/**
	 * Shared with OrderListLoadMoreCallback, which appends to it; onSuccess swaps in a new list,
	 * which reaches the adapter through RefreshHandler.
	 */
	List<Order.Entity.Data> orders = new ArrayList<Order.Entity.Data>();

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView refreshView;
	
	/**
	 * This pager's index within the activity, passed back to onPageSelected to reload the page
	 * after a pull or a successful action.
	 */
	int pageIndex;
	
	Handler refreshHandler = new RefreshHandler(this);
	
	public OrderListPager(Context context, int orderType) {
		super(context);
		this.orderType = orderType;
	}

	@Override
	public View createView() {
		// ViewUtils.inject fills listView and refreshView from the inflated layout, so it must run
		// before either is used below.
		View view = inflater.inflate(R.layout.order_listview, null);
		ViewUtils.inject(this, view);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		refreshView.setOnRefreshListener(this);
		// Both pull directions are enabled, and onRefreshAction maps each one to the activity.
		refreshView.setEnablePullToLoad(true);
		refreshView.setEnablePullToRefresh(true);
		refreshView.setNoDataText("暂无该类型订单");
		return view;
	}

	@Override
	public void initData() {
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void loadOrders(String status, String sellType, String buyerId, String sellerId) {
		// The page is fixed at 1, and String.format writes a null argument as the text null in the
		// query.
		getData(String.format("http://www.cotton-trade.example/api/order/list?trxorderDTO.trxStatus=%s&page.currentPage=%d&trxorderDTO.sellType=%s&trxorderDTO.buyerId=%s&trxorderDTO.sellerId=%s",
															status, 1, sellType, buyerId, sellerId));
	}
	
	public void loadOrdersPage(String status, int page, String sellType, String buyerId, String sellerId) {
		// Unlike loadOrders, the reply goes to pageCallback, which appends to the list instead of
		// replacing it.
		getWithCallback(String.format("http://www.cotton-trade.example/api/order/list?trxorderDTO.trxStatus=%s&page.currentPage=%d&trxorderDTO.sellType=%s&trxorderDTO.buyerId=%s&trxorderDTO.sellerId=%s",
				status, page, sellType, buyerId, sellerId), pageCallback);
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String json = responseInfo.result;
		Order order = GsonHolder.getGson().fromJson(json, Order.class);
		// The list is assigned here but shown only when RefreshHandler handles message 1.
		if(order.success) {
			orders = order.entity.data;
			refreshHandler.sendEmptyMessage(1);
		} else {
			ToastUtil.showToast(context, order.message);
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A network failure on the first page only ends the refresh and shows no toast, unlike the
		// load-more path.
		refreshView.onRefreshComplete();
	}
	
	private RequestCallBack<String> pageCallback = new OrderListLoadMoreCallback(this);

	@Override
	public void onRefreshAction(int action) {
		// Neither gesture loads here. Pull-to-refresh asks the activity to reselect this pager's
		// index, and pull-to-load asks it for the next page.
		switch (action) {
		case PullToRefreshView.PULL_TO_REFRESH:
			((OrderManagerActivity)context).onPageSelected(pageIndex);
			break;
		case PullToRefreshView.PULL_TO_LOAD_MORE:
			((OrderManagerActivity)context).loadNextPage();
			break;
		}
	}
}
