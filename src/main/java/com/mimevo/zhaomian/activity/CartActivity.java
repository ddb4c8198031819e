/*
 * Shows the signed-in user's shopping cart. It loads cart rows from the server, lists them in a
 * slide-to-delete list, totals the selected rows and starts order submission for them. Selection
 * is kept in preferences under "ids". updateList, refreshSelection, the bill button and the delete
 * flow each read it back from there rather than keeping it only in memory. Two requests start
 * together: the cart response handled in onSuccess, and the fee response that sets chargePerTon.
 * Whichever lands second leads to the totals being worked out with both. Deleting goes slide, then
 * onDeleteRequested, then an action sheet whose first entry sends the delete request.
 */
package com.mimevo.zhaomian.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.Cart;
import com.mimevo.zhaomian.dialog.ActionSheet;
import com.mimevo.zhaomian.utils.GsonHolder;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.mimevo.zhaomian.widget.DelSlideListView;
import com.mimevo.zhaomian.widget.DeleteListener;
import com.mimevo.zhaomian.widget.SingleTapListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 购物车界面
 */
public class CartActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener, ActionSheet.ActionSheetCallback, DeleteListener, SingleTapListener {

	private Intent orderIntent;
	private DelSlideListView deleteListView;
	private CartAdapter cartAdapter;
	private HeadView headView;
	private TextView goBillView;
	NumberFormat priceFormat;
	TextView quantityView;
	TextView chargeView;
	TextView totalPriceView;
	TextView noticeView;
	/**
	 * Summed per-ton fee from the fee endpoint. It stays 0.0 until that response arrives, so
	 * shipping shows zero if totals are computed before it.
	 */
	Double chargePerTon = 0.0;
	/**
	 * Ids of the selected cart rows, reloaded from the "ids" preference by the adapter and used
	 * for check marks, totals, checkout and deletion.
	 */
	Set<String> selectedIds;
	private ItemViewHolder holder;
	/**
	 * Receiver details returned by the order screen, forwarded into the next order intent.
	 */
	private String receiveName, receivePhone, receiveAddress, receiveTitle;
	/**
	 * Row index saved by onDeleteRequested so that onItemSelected knows which cart entry the
	 * action sheet refers to.
	 */
	int selectedPosition;
	NumberFormat weightFormat;

	/**
	 * Passing goods info makes initViews add those goods to the cart instead of only querying it.
	 */
	public static void start(Context from, String what) {
		Intent intent = new Intent(from, CartActivity.class);
		intent.putExtra("good_info", what);
		from.startActivity(intent);
	}

	class ItemViewHolder {
		TextView pihaoView;
		TextView placeView;
		TextView weightView;
		TextView lengthView;
		TextView priceView;
		TextView colorLevelView;
		TextView itemTotalView;
		TextView macodeView;
		EditText tonEdit;
		TextView deleteView;
		ImageView checkView;
	}

	/**
	 * Store names of the selected rows. The adapter holds this same set object, so its clear and
	 * add calls change this field too.
	 */
	private Set<String> selectedStoreNames = new HashSet<String>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_delete_cart;
	}
	
	@Override
	public void initViews() {
		priceFormat = new DecimalFormat("￥,###0.00");
		weightFormat = new DecimalFormat("###0.00");
		Intent intent = getIntent();
		headView = (HeadView) findViewById(R.id.head);
		deleteListView = (DelSlideListView) findViewById(R.id.delete_cart_list);
		quantityView = (TextView) findViewById(R.id.tv_quantity);
		chargeView = (TextView) findViewById(R.id.tv_charge);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		goBillView = (TextView) findViewById(R.id.tv_go_bill);
		goBillView.setOnClickListener(this);
		noticeView = (TextView) findViewById(R.id.tv_notice);
		cartAdapter = new CartAdapter();
		deleteListView.setAdapter(cartAdapter);
		cartAdapter.setTapListener(this);
		deleteListView.setDeleteListioner(this);
		deleteListView.setSingleTapUpListenner(this);
		boolean hasLogin = PrefsUtil.getBoolean(context, "hasLogin", false);
			// The cart request depends on the extra and the login state. Goods info goes
			// URL-encoded to the add endpoint, a logged-in user without it gets a plain query, and
			// anyone else is sent to the account screen.
			if (intent.getStringExtra("good_info") != null) {
				try {
					// Encoded because the goods info travels as a query parameter.
					String goodInfo = URLEncoder.encode(intent.getStringExtra("good_info"), "utf-8");
					getData(String.format("http://www.market-app.example/api/shopcart/add?userId=%s&shopcarts=%s", PrefsUtil.getString(context, "user_id", null), goodInfo));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (hasLogin) {
				getData(String.format("http://www.market-app.example/api/shopcart/query?userId=%s&ids=%s", PrefsUtil.getString(context, "user_id", null), null));
			} else {
				ToastUtil.showToast(context, "请登录后查看");
				context.startActivity(new Intent(context, AccountManagerActivity.class));
			}
		// Sent whichever branch ran above, so the per-ton charge is fetched even when the user is
		// sent to log in.
		getWithCallback("http://www.market-app.example/api/order/fee", feeCallback);
	}

	private RequestCallBack<String> feeCallback = new RequestCallBack<String>() {
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String rateInfo = responseInfo.result;
			try {
				JSONObject mObject = new JSONObject(rateInfo);
				Double sourceValue = mObject.optDouble("sourceValue");
				Double natureValue = mObject.optDouble("natureValue");
				Double singletonValue = mObject.optDouble("singletonValue");
				Double gsValue = mObject.optDouble("gsValue");
				// The per-ton charge is the sum of four fee components from the response.
				chargePerTon = sourceValue + natureValue + singletonValue + gsValue;
				// If the cart arrived first, totals are recomputed now that the charge is known.
				// For example, 2.5 tons at a charge of 300 gives 750 shipping.
				if (!cartList.isEmpty()) {
					cartAdapter.updateList(cartList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	private RequestCallBack<String> spareCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Queries again whenever the activity comes back from the stopped state, so the list
		// matches the server again.
		getData(String.format("http://www.market-app.example/api/shopcart/query?userId=%s&ids=%s", PrefsUtil.getString(context, "user_id", null), null));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String s = responseInfo.result;
		// Parsed with Gson into Cart. On success the rows replace cartList and the empty-cart
		// notice is toggled. On failure the server message is toasted and the current list stays.
		Cart mCart = GsonHolder.getGson().fromJson(s, Cart.class);
		String msg = mCart.message;
		if (mCart.success) {
			cartList = mCart.entity.shopCartList;

			if (cartList.size() == 0) {
				noticeView.setVisibility(View.VISIBLE);
			} else {
				noticeView.setVisibility(View.GONE);
			}
			cartAdapter.updateList(cartList);
		} else {
			ToastUtil.showToast(context, msg);
			return;
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}
	
	/**
	 * Adapter over the cart rows. It draws check state from selectedIds and recalculates the
	 * footer totals each time updateList is called.
	 */
	class CartAdapter extends BaseAdapter {
		final CartActivity activity = CartActivity.this;

		List<Cart.Entity.ShopCartList> items;
		private int lastPosition;
		DeleteListener deleteListener;
		Set<String> checkedIds = new HashSet<String>();
		final Set<String> storeNames = selectedStoreNames;
		/**
		 * Row index, as a string, mapped to that row's ton value. It is rebuilt on every
		 * updateList.
		 */
		private HashMap<String, String> tonMap = new HashMap<String, String>();

		public void updateList(List<Cart.Entity.ShopCartList> items) {
			this.items = items;
			// Selection comes from preferences. With nothing stored, a fresh empty set is used so
			// the contains calls below work.
			if (PrefsUtil.getStringSet(context, "ids", null) == null) {
				selectedIds = new HashSet<String>();
			} else {
				selectedIds = PrefsUtil.getStringSet(context, "ids", null);
			}
			if (items != null) {
				Double totalPrice = 0.0;
				Double shipFee = 0.0;
				Double totalTon = 0.0;
				tonMap.clear();
				storeNames.clear();
				// Only selected rows count toward the totals. Example: price "12000", ton "2.5"
				// and a charge of 300 give 30000 for price, 750 shipping and 2.5 tons, shown as
				// "2.50吨". tonMap still gets every row.
				for (int i=0; i<items.size(); i++) {
					if (selectedIds.contains(items.get(i).id)) {
						storeNames.add(items.get(i).sell.storeName);
						totalPrice += Double.parseDouble(items.get(i).sell.price) * Float.parseFloat(items.get(i).ton);
						shipFee += Double.parseDouble(items.get(i).ton) * chargePerTon;
						totalTon += Float.parseFloat(items.get(i).ton);
					}
					tonMap.put("" + i, items.get(i).ton);
				}
				quantityView.setText(weightFormat.format(totalTon) + "吨");
				totalPriceView.setText(priceFormat.format(totalPrice));
				chargeView.setText(priceFormat.format(shipFee));
			}
			notifyDataSetChanged();
		}
		
		public void setTapListener(DeleteListener deleteListener) {
			this.deleteListener = deleteListener;
		}
		
		/**
		 * Reloads the selection after it changed in preferences and redraws the check marks
		 * without recomputing totals.
		 */
		public void refreshSelection() {
			selectedIds = PrefsUtil.getStringSet(context, "ids", null);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// items is null until the first cart response, and the list shows empty until then.
			return items == null ? 0 : items.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Holder pattern: the row is inflated and its views looked up once, then reused
			// through the tag when a row view is recycled.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(context, R.layout.delete_cart_list_item, null);
				holder.checkView = (ImageView) convertView.findViewById(R.id.iv_checked);
				holder.pihaoView = (TextView) convertView.findViewById(R.id.tv_pihao);
				holder.placeView = (TextView) convertView.findViewById(R.id.tv_place);
				holder.weightView = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.lengthView = (TextView) convertView.findViewById(R.id.tv_length);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.colorLevelView = (TextView) convertView.findViewById(R.id.tv_color_level);
				holder.itemTotalView = (TextView) convertView.findViewById(R.id.tv_total_price);
				holder.macodeView = (TextView) convertView.findViewById(R.id.tv_macode);
				holder.deleteView = (TextView) convertView.findViewById(R.id.delete_action);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Listeners are created on each bind because a recycled row view now stands for a
			// different position.
			CartItemDeleteListener delOnClickListener = new CartItemDeleteListener(this, position);
			holder.deleteView.setOnClickListener(delOnClickListener);
			if (selectedIds.contains(items.get(position).id)) {
				holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.checked));
			} else {
				holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.cart_uncheck));
			}
			holder.pihaoView.setText(items.get(position).sell.sellNo);
			holder.placeView.setText(items.get(position).sell.storeName);
			holder.weightView.setText(items.get(position).sell.weight);
			holder.lengthView.setText(items.get(position).sell.dicZtcd);
			holder.priceView.setText("￥" + items.get(position).sell.price);
			holder.colorLevelView.setText(items.get(position).sell.dicZtysjName);
			// Row total is the unit price times the row's tons, formatted like the footer price.
			holder.itemTotalView.setText(priceFormat.format(Double.parseDouble(items.get(position).sell.price) * Double.parseDouble(items.get(position).ton)));
			holder.macodeView.setText(items.get(position).sell.dicMklName);
			CartItemSelectListener selectListener = new CartItemSelectListener(this, position);
			holder.checkView.setOnClickListener(selectListener);
			
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0 with data stores the receiver fields. Any other reply leaves them
		// untouched.
		if (resultCode == 0) {
			if (data != null) {
				receiveName = data.getStringExtra("name");
				receivePhone = data.getStringExtra("phone");
				receiveAddress = data.getStringExtra("address");
				receiveTitle = data.getStringExtra("title");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearReceiveInfo();
	}
	
	/**
	 * Writes null to the three receiver preference keys when the screen is destroyed.
	 */
	public void clearReceiveInfo() {
		PrefsUtil.putString(context, "receive_name", null);
		PrefsUtil.putString(context, "receive_phone", null);
		PrefsUtil.putString(context, "receive_address", null);
	}
	
	private RequestCallBack<String> deleteCallback = new RequestCallBack<String>() {

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	List<Cart.Entity.ShopCartList> cartList = new ArrayList<Cart.Entity.ShopCartList>();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_bill:
			// Checkout builds two comma lists: the selected row ids, and the goodsId of each cart
			// row whose id is selected.
			Set<String> ids = PrefsUtil.getStringSet(context, "ids", null);
			if (ids == null || ids.isEmpty()) {
				ToastUtil.showToast(context, "请选择商品");
				return;
			} else {
				String idsString = "";
				String goodIdsString = "";
				// Each entry is prepended. For ids a then b the string becomes "b,a," and the
				// trailing comma is cut below, giving "b,a". An id with no matching row in
				// cartList adds no goodsId.
				for (String id : ids) {
					for (Cart.Entity.ShopCartList item : cartList) {
						if (item.id.equals(id)) {
							goodIdsString = item.goodsId + "," + goodIdsString;
						}
					}
					idsString = id + "," + idsString;
				}
				// Strips the single trailing comma left by the prepend loop.
				if (!TextUtils.isEmpty(goodIdsString) && goodIdsString.endsWith(",")) {
					goodIdsString = goodIdsString.substring(0, goodIdsString.lastIndexOf(","));
				}
				if (!TextUtils.isEmpty(idsString) && idsString.endsWith(",")) {
					idsString = idsString.substring(0, idsString.lastIndexOf(","));
				}
				orderIntent = new Intent(CartActivity.this, OrderSubmitActivity.class);
				orderIntent.putExtra("ids", idsString);
				orderIntent.putExtra("goodsId", goodIdsString);
				orderIntent.putExtra("isFromShop", true);
				orderIntent.putExtra("receive_name", receiveName);
				orderIntent.putExtra("receive_phone", receivePhone);
				orderIntent.putExtra("receive_address", receiveAddress);
				orderIntent.putExtra("receive_title", receiveTitle);
				// Request code 0 routes the reply to onActivityResult above.
				startActivityForResult(orderIntent, 0);
			}
			break;
		}
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}

	@Override
	public void onSlideStart() {
		
	}

	@Override
	public boolean canSlide(int position) {
		// Every row may be slid open.
		return true;
	}

	@Override
	public void onDeleteRequested(int position) {
		// Remembers the row, then shows the action sheet, whose choice arrives in onItemSelected.
		selectedPosition = position;
		ActionSheet.show(CartActivity.this, this, CartActivity.this);
	}

	@Override
	public void onSlideEnd() {
		
	}
	
	@Override
	public void onItemSelected(int index) {
		switch (index) {
		case 0:
			// Index 0 is the delete entry. The request names the row's user and goods ids, not the
			// row id.
			String goodsId = cartList.get(selectedPosition).goodsId;
			String userId = cartList.get(selectedPosition).userId;
			String deleteId = cartList.get(selectedPosition).id;
			String deleteUrl = String.format("http://www.market-app.example/api/shopcart/del?userId=%s&goodsIds=%s", userId, goodsId);
			// The row leaves the selection and the set is written back before the request, so
			// checkout no longer includes it. Store names are cleared once nothing is selected.
			if (selectedIds.contains(deleteId)) {
				selectedIds.remove(deleteId);
				if (selectedIds.isEmpty()) {
					selectedStoreNames.clear();
				}
			}
			PrefsUtil.putStringSet(context, "ids", selectedIds);
			deleteListView.resetSlide();
			// This only redraws the check marks. cartList itself is not changed here.
			cartAdapter.refreshSelection();
			getWithCallback(deleteUrl, new CartDeleteCallback(this));
			break;
		}
	}
}
