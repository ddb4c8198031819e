/*
 * Shows the order confirmation screen for either a cart checkout or a direct purchase of one
 * listing, then posts the order. initViews reads the launch extras and builds a list whose row 0
 * is one shared header (receiver, phone, address, invoice title) and whose later rows are goods.
 * It fires a fee request whose completion, success or failure, starts the price request, while the
 * address list loads in parallel. Receiver fields live in the activity: launch extras fill them
 * first, a default address fills them only while empty, and a pick from AddressActivity overwrites
 * them. A null receiveName means no address yet and blocks submitting.
 */
package com.mimevo.zhaomian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.Cart;
import com.mimevo.zhaomian.bean.Entity;
import com.mimevo.zhaomian.bean.GoodInfo;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 确认订单界面：购物车结算或直接购买一条资源
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private View headerView; // 第一行：收货地址和发票抬头
	private TextView linkmanText;
	private TextView phoneText;
	private TextView addressText;
	private EditText titleEdit;
	private TextView submitView;

	boolean cartMode; // 是否从购物车结算
	/**
	 * Stays "" outside cart mode, so the submit query then sends an empty ids value.
	 */
	private String ids = ""; // 购物车条目id
	private String goodsId;
	private int from; // 1 购买资源，2 采购消息下单
	private String receiveName, receivePhone, receiveAddress;

	List<Cart.Entity.ShopCartList> cartItems;
	GoodInfo.Entity goodEntity;
	List<Entity> addressEntities;
	Entity selectedAddress;
	OrderItemAdapter itemAdapter;
	EditState editState = new EditState();

	double rate = 0.0; // 每吨手续费
	TextView totalPriceView;
	TextView freightView;
	TextView weightView;
	NumberFormat priceFormat;
	NumberFormat weightFormat;

	View formView;
	View progressView;
	View resultView;
	TextView messageView;
	int countdown = 5;
	Handler countdownHandler = new OrderCountdownHandler(this);

	/**
	 * Only goodsId, isFromShop and from are put here, so ids and the receive_* extras read in
	 * initViews come back null for intents built by this method.
	 */
	public static void start(Context context, String goodsId, boolean isFromShop, int from) {
		Intent intent = new Intent(context, OrderSubmitActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("isFromShop", isFromShop);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/**
	 * 记录列表中输入框的焦点和光标位置，刷新列表后恢复
	 */
	class EditState {
		/**
		 * -1 means no pending restore; 0 is the header row, the only row holding an input.
		 */
		int focusedIndex = -1;
		int cursorPosition;
	}

	class ItemViewHolder {
		TextView nameView;
		TextView pihaoView;
		TextView placeView;
		TextView colorLevelView;
		TextView priceView;
		TextView weightView;
		TextView itemTotalView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_order_submit;
	}

	@Override
	public void initViews() {
		priceFormat = new DecimalFormat("￥,###0.00");
		weightFormat = new DecimalFormat("###0.00");
		Intent intent = getIntent();
		cartMode = intent.getBooleanExtra("isFromShop", false);
		goodsId = intent.getStringExtra("goodsId");
		// Defaults to 0 when the extra is absent, which is neither documented value.
		from = intent.getIntExtra("from", 0);
		if (cartMode) {
			ids = intent.getStringExtra("ids");
		}
		receiveName = intent.getStringExtra("receive_name");
		receivePhone = intent.getStringExtra("receive_phone");
		receiveAddress = intent.getStringExtra("receive_address");

		listView = (ListView) findViewById(R.id.listview);
		weightView = (TextView) findViewById(R.id.tv_quantity);
		freightView = (TextView) findViewById(R.id.tv_charge);
		totalPriceView = (TextView) findViewById(R.id.tv_order_money);
		formView = findViewById(R.id.ll_order_submit);
		progressView = findViewById(R.id.progress_frame);
		resultView = findViewById(R.id.rl_order_feedback);
		messageView = (TextView) findViewById(R.id.tv_order_feedback);
		submitView = (TextView) findViewById(R.id.tv_submit_bill);
		submitView.setOnClickListener(this);

		headerView = View.inflate(context, R.layout.order_submit_listview_firstitem, null);
		linkmanText = (TextView) headerView.findViewById(R.id.tv_linkman);
		phoneText = (TextView) headerView.findViewById(R.id.tv_phone);
		addressText = (TextView) headerView.findViewById(R.id.tv_shouhuoAddr);
		titleEdit = (EditText) headerView.findViewById(R.id.ed_title);
		// Pre-fills the invoice title when the launcher passed one; null leaves the field empty.
		titleEdit.setText(intent.getStringExtra("receive_title"));
		headerView.findViewById(R.id.ll_custom_info).setOnClickListener(this);

		itemAdapter = new OrderItemAdapter();
		listView.setAdapter(itemAdapter);

		// 先取手续费率，再取商品价格计算合计
		getWithCallback("http://www.trade-portal.example/api/order/fee", new OrderSubmitRateCallback(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Called from both outcomes, so prices always load, and only after the fee request
				// has finished.
				loadPrice();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				super.onFailure(e, s);
				loadPrice();
			}
		});
		getWithCallback(String.format("http://www.shop.example/api/address/getall?userId=%s",
				PrefsUtil.getString(context, "user_id", null)), new AddressLoadCallback(this));
	}

	private void loadPrice() {
		if (cartMode) {
			// Cart mode prices the chosen cart entries by user and ids; otherwise the single
			// listing is priced by goodsId.
			getWithCallback(String.format("http://www.market-app.example/api/shopcart/query?userId=%s&ids=%s", PrefsUtil.getString(context, "user_id", null), ids), new OrderPriceCallback(this));
		} else {
			getWithCallback(String.format("http://www.trade-portal.example/api/sell/info?sellId=%s", goodsId), new OrderPriceCallback(this));
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Hides the submit overlay so a failed request does not leave the form blocked.
		progressView.setVisibility(View.GONE);
		ToastUtil.showToast(context, "服务器正忙,请稍后再试");
	}

	class OrderItemAdapter extends BaseAdapter {
		List<Cart.Entity.ShopCartList> items;
		GoodInfo.Entity good;

		public void setData(List<Cart.Entity.ShopCartList> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public void setData(GoodInfo.Entity good) {
			this.good = good;
			notifyDataSetChanged();
		}

		// 默认收货地址，已选过地址时不覆盖
		public void setData(Entity address) {
			// Only fills when nothing is set yet, so a receiver from the launch intent or from
			// AddressActivity is not replaced. The four address parts are joined with no
			// separator.
			if (receiveName == null) {
				receiveName = address.receiver;
				receivePhone = address.mobile;
				receiveAddress = address.provinceStr + address.cityStr + address.townStr + address.address;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One extra row for the header. The cart list wins over a single good; with neither
			// set only the header shows (1), with one good 2.
			if (items != null) {
				return items.size() + 1;
			}
			return good == null ? 1 : 2;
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
		public int getViewTypeCount() {
			// Two types keep the header from being handed back as a recycled convertView for a
			// goods row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				if (receiveName != null) {
					linkmanText.setText(receiveName);
					phoneText.setText(receivePhone);
					addressText.setText(receiveAddress);
				}
				titleEdit.setOnFocusChangeListener(new InvoiceTitleFocusListener(editState, position));
				// 列表刷新后恢复发票抬头的焦点和光标
				if (editState.focusedIndex == position) {
					editState.focusedIndex = -1;
					titleEdit.requestFocus();
					titleEdit.setSelection(editState.cursorPosition);
				}
				// The same header instance is returned each time, so its text fields keep their
				// contents across refreshes.
				return headerView;
			}

			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(context, R.layout.order_submit_listview_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.pihaoView = (TextView) convertView.findViewById(R.id.tv_pihao);
				holder.placeView = (TextView) convertView.findViewById(R.id.tv_place);
				holder.colorLevelView = (TextView) convertView.findViewById(R.id.tv_color_level);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.weightView = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.itemTotalView = (TextView) convertView.findViewById(R.id.tv_total_price);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			if (items != null) {
				// position - 1 because row 0 is the header.
				Cart.Entity.ShopCartList item = items.get(position - 1);
				bindItem(holder, item.sell.productNameWord, item.sell.sellNo, item.sell.storeName, item.sell.dicZtysjName, item.sell.price, item.ton);
			} else {
				bindItem(holder, good.productNameWord, good.sellNo, good.storeName, good.dicZtysjName, good.price, good.sellScale);
			}
			return convertView;
		}

		private void bindItem(ItemViewHolder holder, String name, String sellNo, String storeName, String colorLevel, String price, String ton) {
			holder.nameView.setText(name);
			holder.pihaoView.setText(sellNo);
			holder.placeView.setText(storeName);
			holder.colorLevelView.setText(colorLevel);
			holder.priceView.setText("￥" + price);
			holder.weightView.setText(ton + "吨");
			// price and ton must be numeric strings or parseDouble throws; e.g. price "15.5" and
			// ton "2" give 31.0, formatted as "￥31.00".
			holder.itemTotalView.setText(priceFormat.format(Double.parseDouble(price) * Double.parseDouble(ton)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_custom_info: // 更换收货地址
			startActivityForResult(new Intent(context, AddressActivity.class), 0);
			break;
		case R.id.tv_submit_bill: // 提交订单
			// No receiver chosen yet; nothing is sent.
			if (receiveName == null) {
				ToastUtil.showToast(context, "请选择收货地址");
				return;
			}
			progressView.setVisibility(View.VISIBLE);
			// In cart mode sellId and source go out empty and ids carries the selection; in direct
			// mode ids is "" and sellId/source carry goodsId and from. Receiver fields and the
			// trimmed title pass through CommonUtils.encode before entering the query.
			postWithCallback(String.format("http://www.trade-portal.example/api/order/add?userId=%s&ids=%s&sellId=%s&source=%s&receiver=%s&mobile=%s&address=%s&invoiceTitle=%s",
					PrefsUtil.getString(context, "user_id", null), ids,
					cartMode ? "" : goodsId, cartMode ? "" : String.valueOf(from),
					CommonUtils.encode(receiveName), CommonUtils.encode(receivePhone), CommonUtils.encode(receiveAddress),
					CommonUtils.encode(titleEdit.getText().toString().trim())), new OrderSubmitCallback(this));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddressActivity选中地址后以resultCode 0返回
		if (resultCode == 0 && data != null) {
			receiveName = data.getStringExtra("name");
			receivePhone = data.getStringExtra("phone");
			receiveAddress = data.getStringExtra("address");
			// Redraws the header row with the new receiver.
			itemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// 从购物车进入时，把收货信息和发票抬头带回购物车
		if (cartMode) {
			Intent data = new Intent();
			data.putExtra("name", receiveName);
			data.putExtra("phone", receivePhone);
			data.putExtra("address", receiveAddress);
			data.putExtra("title", titleEdit.getText().toString().trim());
			// Set before super.finish so the caller receives it; outside cart mode no result is
			// set here.
			setResult(0, data);
		}
		super.finish();
	}
}
