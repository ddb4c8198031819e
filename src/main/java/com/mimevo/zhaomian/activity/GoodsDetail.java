/*
 * Shows one cotton listing passed in as intent extras and runs one purchase action chosen by the
 * "type" extra. start copies each field into an extra, and initViews fills the text views from
 * them, formatting the charge and total with priceFormat and labelling the action button by type.
 * The click handler first requires the stored "hasLogin" flag: type 1 opens CartActivity with a
 * one-item JSON string, type 2 sends a confirm-delivery GET request to responseCallback, and type
 * 3 opens OrderSubmitActivity. Logged-out users get a toast and AccountManagerActivity.
 */
package com.mimevo.zhaomian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GoodsDetail extends BaseActivity implements View.OnClickListener {


    private int type;
    private NumberFormat priceFormat;

    /**
     * Created when the activity object is built and given this activity, so the confirm-delivery
     * request in onClick reports back here.
     */
    private RequestCallBack<String> responseCallback = new GoodsDetailRequestCallback(this);
    /**新增购物车*/
    private static int TYPE_ADD_CART = 1;
    /**确认供货*/
    private static int TYPE_CONFIRM_DELIVERY = 2;
    /**立即下单*/
    private static int TYPE_PLACE_ORDER = 3;

    /**
     * The action constants are 1, 2 and 3. The -1 default for a missing "type" matches none of
     * them.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * Every value travels as a String extra. charge and totalPrice must be numeric text, because
     * initViews parses them with Double.parseDouble.
     */
    public static void start(Context context,int type,String sellID,String yieldlyName,
                             String productNameWord,String price,String dicZtysjName,
                             String storeName,String sellNo,String sellTypeName,
                             String dicZtcdName,String dicMklName,String specificStrength,
                             String neatLength,String rolling,String company,
                             String ton,String charge,String totalPrice)
    {
        Intent intent = new Intent(context, GoodsDetail.class);
        intent.putExtra("type", type);
        intent.putExtra("sellID", sellID);
        intent.putExtra("yieldlyName", yieldlyName);
        intent.putExtra("productNameWord", productNameWord);
        intent.putExtra("price", price);
        intent.putExtra("dicZtysjName", dicZtysjName);
        intent.putExtra("storeName", storeName);
        intent.putExtra("sellNo", sellNo);
        intent.putExtra("sellTypeName", sellTypeName);
        intent.putExtra("dicZtcdName", dicZtcdName);
        intent.putExtra("dicMklName", dicMklName);
        intent.putExtra("specificStrength", specificStrength);
        intent.putExtra("neatLength", neatLength);
        intent.putExtra("rolling", rolling);
        intent.putExtra("company", company);
        intent.putExtra("ton", ton);
        intent.putExtra("charge", charge);
        intent.putExtra("totalPrice", totalPrice);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent =getIntent();
        type = intent.getIntExtra("type", -1);

        // Grouping size is the number of digits between the comma and the end of the integer part,
        // here 4. So 12345.6 is shown as "￥1,2345.60" and 5 as "￥5.00".
        priceFormat = new DecimalFormat("￥,###0.00");

        TextView placeView = (TextView)findViewById(R.id.tv_place);
        placeView.setText("[" + intent.getStringExtra("yieldlyName") + "]");

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(intent.getStringExtra("productNameWord"));

        TextView priceView = (TextView) findViewById(R.id.tv_price);
        // The unit price is shown as received with only "￥" prepended, unlike charge and total,
        // which go through priceFormat.
        priceView.setText("￥"+intent.getStringExtra("price"));

        TextView scolorUpView= (TextView) findViewById(R.id.tv_color_level_up);
        // The color grade and the store name are each shown in two places, the upper and lower
        // sections.
        scolorUpView.setText(intent.getStringExtra("dicZtysjName"));

        TextView storePlaceUpView = (TextView) findViewById(R.id.tv_store_place_up);
        storePlaceUpView.setText(intent.getStringExtra("storeName"));

        TextView pihaoView = (TextView) findViewById(R.id.tv_pihao);
        pihaoView.setText(intent.getStringExtra("sellNo"));

        TextView typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setText(intent.getStringExtra("sellTypeName"));

        TextView lengthView = (TextView) findViewById(R.id.tv_length);
        lengthView.setText(intent.getStringExtra("dicZtcdName"));

        TextView macodeView = (TextView) findViewById(R.id.tv_macode);
        macodeView.setText(intent.getStringExtra("dicMklName"));

        TextView biqiangView = (TextView) findViewById(R.id.tv_biqiang);
        biqiangView.setText(intent.getStringExtra("specificStrength"));

        TextView changzhengView = (TextView) findViewById(R.id.tv_changzheng);
        changzhengView.setText(intent.getStringExtra("neatLength"));

        TextView yagongView = (TextView) findViewById(R.id.tv_yagong);
        yagongView.setText(intent.getStringExtra("rolling"));

        TextView scolorDownView = (TextView) findViewById(R.id.tv_color_level_down);
        scolorDownView.setText(intent.getStringExtra("dicZtysjName"));

        TextView storePlaceDownView = (TextView) findViewById(R.id.tv_store_place_down);
        storePlaceDownView.setText(intent.getStringExtra("storeName"));

        TextView companyView = (TextView) findViewById(R.id.tv_company);
        companyView.setText(intent.getStringExtra("company"));

        TextView qua_view = (TextView) findViewById(R.id.tv_quantity);
        // Tons are shown as received, followed by the unit "吨".
        qua_view.setText(intent.getStringExtra("ton")+"吨");

        TextView charge_view =(TextView) findViewById(R.id.tv_charge);
        // A missing extra throws NullPointerException and non-numeric text throws
        // NumberFormatException here, so both extras must parse as doubles.
        charge_view.setText(priceFormat.format(Double.parseDouble(intent.getStringExtra("charge"))));

        TextView total_view = (TextView)findViewById(R.id.tv_total_price);
        total_view.setText(priceFormat.format(Double.parseDouble(intent.getStringExtra("totalPrice"))));

        TextView discuss_price_view = (TextView)findViewById(R.id.go_to_bill);
        discuss_price_view.setOnClickListener(this);
        // For any other type the button keeps its layout text, yet it still has the click
        // listener.
        if (type == TYPE_ADD_CART){
            discuss_price_view.setText("加入购物车");
        }
        else if (type == TYPE_PLACE_ORDER) {
            discuss_price_view.setText("去下单");
        }
        else if (type == TYPE_CONFIRM_DELIVERY){
            discuss_price_view.setText("确认供货");
        }

    }

    @Override
    public void onClick(View view) {
        // "hasLogin" defaults to false, so a user with no stored flag is sent to the login branch.
        if(PrefsUtil.getBoolean(context,"hasLogin",false)){
            if(type == TYPE_ADD_CART){
                StringBuilder sb = new StringBuilder();
                sb.append("[{");
                // The result is a single-element array such as [{"goodsId":"<sellID>","ton":"1"}],
                // always with a quantity of 1. sellID is inserted as-is.
                sb.append("\"goodsId\":\"").append(this.getIntent().getStringExtra("sellID")).append("\",");
                sb.append("\"ton\":\"").append("1").append("\"");
                sb.append("}]");
                CartActivity.start(context,sb.toString());
            }
            else if(type==TYPE_CONFIRM_DELIVERY){
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.cotton-trade.example/api/sell/sendMessage");
                sb.append("?userId=%s").append("&");
                sb.append("sellId=%s");
                String userId = PrefsUtil.getString(context,"user_id",null);
                // If "user_id" was never stored, the default null is formatted by %s as the text
                // "null".
                getWithCallback(String.format(sb.toString(), userId, this.getIntent().getStringExtra("sellID")), responseCallback);
            }
            else if(type==TYPE_PLACE_ORDER){
                // Passes the listing id with the fixed arguments false and 1.
                OrderSubmitActivity.start(context,this.getIntent().getStringExtra("sellID"),false,1);
            }
        }
        else{
            // Not logged in: the action is dropped and the account screen is opened instead.
            ToastUtil.showToast(context,"请登录后购买");
            Intent loginIntent = new Intent(context,AccountManagerActivity.class);
            context.startActivity(loginIntent);
        }
    }
}
