/*
 * Shows one order's details as a list. initViews inflates a header view, looks up its widgets, and
 * sends a GET for the order whose id arrives as the "sellId" extra, handing the response to
 * OrderDetailRequestCallback. The inner OrderAdapter renders row 0 as that shared header (status
 * image, receiver, address and three attachment images) and each later row as one entry of the
 * entity's trxorderDetails. Until setEntity supplies an entity whose details, order and address
 * are all non-null, only the header row is listed. The attachment images get click listeners built
 * with the adapter.
 */
package com.mimevo.zhaomian.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.bean.Trxorder;
import com.mimevo.zhaomian.utils.ImageUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderDetail extends BaseActivity {
    private ListView orderListView;

    OrderAdapter adapter;

    /**
     * Row 0 is always the header; row n (n >= 1) shows trxorderDetails[n - 1].
     */
    class OrderAdapter extends BaseAdapter {
        final OrderDetail orderDetail = OrderDetail.this;
        Trxorder.Entity entity;

        private OrderAdapter() {
        }

        /**
         * The only place the adapter's entity changes. notifyDataSetChanged makes the ListView ask
         * getCount and getView again, so the new order appears.
         */
        public void setEntity(Trxorder.Entity entity) {
            this.entity = entity;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // Adds one row for the header, so 3 detail entries give 4 rows. If any of the four
            // parts is null, only the header row (count 1) is shown.
            if (entity != null && entity.trxorderDetails != null && entity.order != null && entity.userAddress != null) {
                return entity.trxorderDetails.size() + 1;
            }
            return 1;
        }

        /**
         * Neither item nor id is used; rows are built straight from entity by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // The same headerView object is filled in place and returned every time, and the
            // recycled view argument is not used.
            if (position == 0) {

                // A "type" extra of "0" hides the attachment block, though the steps below still
                // fill its views.
                if ("0".equals(type)) {
                    attachmentLayout.setVisibility(View.GONE);
                }

                if (entity != null && entity.userAddress != null && entity.order != null) {
                    String status = entity.order.trxStatus;

                    ImageUtil.log(pageName, status);
                    // Status is matched by substring in this order, and the first match wins. A
                    // status containing none of the four leaves the status image as it was.
                    if (status.contains("INIT")) {
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.detail_1_1));

                    } else if (status.contains("DO")) {
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.detail_1_2));

                    } else if (status.contains("INVOICE")) {
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.detail_1_3));

                    } else if (status.contains("SUCCESS")) {
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.detail_1_4));
                    }
                    // The address is provinceStr, cityStr and townStr joined with no separator.
                    nameText.setText(entity.userAddress.receiver);
                    mobileText.setText(entity.userAddress.mobile);
                    addressText.setText(entity.userAddress.provinceStr + entity.userAddress.cityStr + entity.userAddress.townStr);

                    // The attachment columns are chained: column 2 is shown only if postOrder
                    // exists, and column 3 only if deliveryOrder also exists. For example, with
                    // postOrder set, deliveryOrder null and invoice set, column 1 shows its image
                    // and link text, columns 2 and 3 get grey labels and dividers, and the invoice
                    // is not shown.
                    if (entity.order.postOrder != null) {
                        col1Text.setVisibility(View.GONE);
                        col1Image.setVisibility(View.VISIBLE);
                        col1ViewLink.setVisibility(View.VISIBLE);

                        ImageUtil.log(pageName, "http://static.trade-portal.example/" + entity.order.postOrder);
                        bitmapUtils.display(col1Image, "http://static.trade-portal.example" + entity.order.postOrder);

                        if (entity.order.deliveryOrder != null) {
                            col2Text.setVisibility(View.GONE);
                            col2Image.setVisibility(View.VISIBLE);
                            col2ViewLink.setVisibility(View.VISIBLE);

                            ImageUtil.log(pageName, "http://static.trade-portal.example/" + entity.order.deliveryOrder);
                            bitmapUtils.display(col2Image, "http://static.trade-portal.example" + entity.order.deliveryOrder);
                            if (entity.order.invoice != null) {
                                col3Text.setVisibility(View.GONE);
                                col3Image.setVisibility(View.VISIBLE);
                                col3ViewLink.setVisibility(View.VISIBLE);

                                ImageUtil.log(pageName, "http://static.trade-portal.example/" + entity.order.invoice);
                                bitmapUtils.display(col3Image, "http://static.trade-portal.example" + entity.order.invoice);
                            } else {
                                col3Label.setTextColor(getResources().getColor(R.color.cleargray));
                                col3Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                            }
                        } else {
                            col2Label.setTextColor(getResources().getColor(R.color.cleargray));
                            col2Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                            col3Label.setTextColor(getResources().getColor(R.color.cleargray));
                            col3Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                        }
                    } else {
                        col1Label.setTextColor(getResources().getColor(R.color.cleargray));
                        col1Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                        col2Label.setTextColor(getResources().getColor(R.color.cleargray));
                        col2Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                        col3Label.setTextColor(getResources().getColor(R.color.cleargray));
                        col3Divider.setBackgroundColor(getResources().getColor(R.color.cleargray));
                    }
                }
                // Listeners are set on every header bind, whether or not images were loaded, and
                // each one receives this adapter.
                col1Image.setOnClickListener(new PostOrderImageClickListener(this));
                col2Image.setOnClickListener(new DeliveryOrderImageClickListener(this));
                col3Image.setOnClickListener(new InvoiceImageClickListener(this));

                return headerView;
            } else if (position >= 1) {
                // Each detail row is inflated fresh. The activity-level TextView fields are
                // rebound to the new row's views, so after a pass they refer to the last row
                // built.
                view = View.inflate(context, R.layout.order_detail_list_item, null);
                orderNumText = (TextView) view.findViewById(R.id.tv_order_num);
                productNameText = (TextView) view.findViewById(R.id.tv_order_pinming);
                batchNoText = (TextView) view.findViewById(R.id.tv_order_pihao);
                typeText = (TextView) view.findViewById(R.id.tv_order_type);
                placeFromText = (TextView) view.findViewById(R.id.tv_order_place_from);
                colorLevelText = (TextView) view.findViewById(R.id.tv_order_color_level);
                lengthText = (TextView) view.findViewById(R.id.tv_order_length);
                revivalText = (TextView) view.findViewById(R.id.tv_order_huichao);
                impurityText = (TextView) view.findViewById(R.id.tv_order_hanza);
                weightText = (TextView) view.findViewById(R.id.tv_order_gongzhong);
                priceText = (TextView) view.findViewById(R.id.tv_order_price);
                // Position maps to detail index position - 1, so row 1 shows entry 0. A detail
                // without a sellMap leaves the row's texts as the layout defines them.
                if (entity != null && entity.trxorderDetails != null && entity.order != null && entity.userAddress != null) {
                    if (entity.trxorderDetails.get(position - 1).sellMap != null) {
                        orderNumText.setText(entity.trxorderDetails.get(position - 1).requestId);
                        productNameText.setText(entity.trxorderDetails.get(position - 1).sellMap.productNameWord);
                        batchNoText.setText(entity.trxorderDetails.get(position - 1).sellMap.sellNo);
                        typeText.setText(entity.trxorderDetails.get(position - 1).sellMap.sellTypeName);
                        placeFromText.setText(entity.trxorderDetails.get(position - 1).sellMap.yieldlyName);
                        revivalText.setText(entity.trxorderDetails.get(position - 1).sellMap.revival);
                        impurityText.setText(entity.trxorderDetails.get(position - 1).sellMap.impurity);
                        weightText.setText(entity.trxorderDetails.get(position - 1).sellMap.weight);
                        priceText.setText(entity.trxorderDetails.get(position - 1).sellMap.price);

                        // A colour grade or length of "无主体" is shown as "无"; any other value is
                        // shown as is.
                        if ("无主体".equals(entity.trxorderDetails.get(position - 1).sellMap.dicZtysjName)) {
                            colorLevelText.setText("无");
                        } else {
                            colorLevelText.setText(entity.trxorderDetails.get(position - 1).sellMap.dicZtysjName);
                        }

                        if ("无主体".equals(entity.trxorderDetails.get(position - 1).sellMap.dicZtcdName)) {
                            lengthText.setText("无");
                        } else {
                            lengthText.setText(entity.trxorderDetails.get(position - 1).sellMap.dicZtcdName);
                        }
                    }
                }
                return view;
            } else {
                return headerView;
            }
        }
    }

    /* 客户地址及物流联系方式 start */
    private View headerView;
    private TextView nameText;
    private TextView mobileText;
    private TextView addressText;
    private TextView col1Text;
    private TextView col2Text;
    private TextView col3Text;
    private ImageView col1Image;
    private ImageView col2Image;
    private ImageView col3Image;
    private View col1Divider;
    private View col2Divider;
    private View col3Divider;
    private TextView col1Label;
    private TextView col2Label;
    private TextView col3Label;
    private RelativeLayout attachmentLayout;
    private TextView col1ViewLink;
    private TextView col2ViewLink;
    private TextView col3ViewLink;
    /**
     * The "type" extra from the launching Intent, read in getView to hide the attachments when it
     * is "0".
     */
    private String type;
    private ImageView statusImage;
    /* +++++++++++++++++++++++ end */

    /* 订单详情 */
    private TextView orderNumText;
    private TextView productNameText;
    private TextView batchNoText;
    private TextView typeText;
    private TextView placeFromText;
    private TextView colorLevelText;
    private TextView lengthText;
    private TextView revivalText;
    private TextView micronText;
    private TextView impurityText;
    private TextView weightText;
    private TextView priceText;
    Trxorder.Entity entity;
    /* +++++++++++++++++++++++ end */
    TextView moneyText;

    /**
     * Loads the three attachment images into the header's ImageViews.
     */
    private BitmapUtils bitmapUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * The adapter is set before any data exists, so the list first shows only the header row. The
     * header's widgets are looked up once here and reused by every getView call at position 0.
     */
    @Override
    public void initViews() {

        orderListView = (ListView) findViewById(R.id.order_listview);
        adapter = new OrderAdapter();
        moneyText = (TextView) findViewById(R.id.tv_order_money);
        orderListView.setAdapter(adapter);
        bitmapUtils = new BitmapUtils(context);
        // Inflated with a null parent, so it is not in the list until getView returns it for row
        // 0.
        headerView = View.inflate(context, R.layout.order_listview_first_item, null);

        addressText = (TextView) headerView.findViewById(R.id.tv_detail_addr);
        mobileText = (TextView) headerView.findViewById(R.id.tv_detail_mobil);
        nameText = (TextView) headerView.findViewById(R.id.tv_detail_name);
        col1Text = (TextView) headerView.findViewById(R.id.tv_image_col1);
        col2Text = (TextView) headerView.findViewById(R.id.tv_image_col2);
        col3Text = (TextView) headerView.findViewById(R.id.tv_image_col3);
        col1Image = (ImageView) headerView.findViewById(R.id.iv_col1);
        col2Image = (ImageView) headerView.findViewById(R.id.iv_col2);
        col3Image = (ImageView) headerView.findViewById(R.id.iv_col3);
        col1Divider = headerView.findViewById(R.id.v_col1);
        col2Divider = headerView.findViewById(R.id.v_col2);
        col3Divider = headerView.findViewById(R.id.v_col3);
        col1Label = (TextView) headerView.findViewById(R.id.tv_col1);
        col2Label = (TextView) headerView.findViewById(R.id.tv_col2);
        col3Label = (TextView) headerView.findViewById(R.id.tv_col3);

        statusImage = (ImageView) headerView.findViewById(R.id.detail_image);

        attachmentLayout = (RelativeLayout) headerView.findViewById(R.id.rl_order_fujian);

        col1ViewLink = (TextView) headerView.findViewById(R.id.tv_open_viewbigImage_col1);
        col2ViewLink = (TextView) headerView.findViewById(R.id.tv_open_viewbigImage_col2);
        col3ViewLink = (TextView) headerView.findViewById(R.id.tv_open_viewbigImage_col3);


        // The "sellId" extra is sent as the orderId query value, and "type" is kept for getView.
        Intent listIntent = getIntent();
        String sellId = listIntent.getStringExtra("sellId");
        type = listIntent.getStringExtra("type");

        String url = String.format("http://www.trade-portal.example/api/order/info?orderId=%s", sellId);
        ImageUtil.log(pageName, url);
        getWithCallback(url, callback);
    }

    /**
     * Created in a field initializer, so it already exists when initViews passes it to
     * getWithCallback. It is given this activity.
     */
    RequestCallBack<String> callback = new OrderDetailRequestCallback(this);
}
