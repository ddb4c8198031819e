/*
 * Builds the account tab, switching between a logged-in and a logged-out layout according to the
 * saved "hasLogin" preference. createView injects the views, reads the saved phone and company and
 * hands them to updateUserInfo. In the logged-in case, updateUserInfo calls initData to request
 * order counts for the saved user_id, and onSuccess turns the reply into three badges. The
 * loggedIn field is set only by updateUserInfo, and onClick reads it to choose between opening an
 * order list and sending the user to the account screen. Logout clears the saved login keys and
 * broadcasts a login-changed intent, and onLoginChanged reruns updateUserInfo.
 */
package com.mimevo.zhaomian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.AboutActivity;
import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.CartActivity;
import com.mimevo.zhaomian.activity.MSManagerActivity;
import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.activity.RSManagerActivity;
import com.mimevo.zhaomian.activity.WechatActivity;
import com.mimevo.zhaomian.activity.WeiboActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.Me_content_item;
import com.mimevo.zhaomian.view.Me_content_item.ItemListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header, order buttons and logout text, and as the
 * ItemListener given to each Me_content_item row in createView.
 */
public class MeFragment extends BaseFragment implements OnClickListener, ItemListener {
    @ViewInject(R.id.all_order) private TextView allOrderView;
    @ViewInject(R.id.tv_ms_willpay) private TextView willPayCount;
    @ViewInject(R.id.tv_ms_willpick) private TextView willPickCount;
    @ViewInject(R.id.tv_ms_willbill) private TextView willBillCount;
    @ViewInject(R.id.willpay) private ImageView payButton;
    @ViewInject(R.id.willpick) private ImageView pickButton;
    @ViewInject(R.id.willbill) private ImageView billButton;
    @ViewInject(R.id.cart) private Me_content_item cartItem;
    @ViewInject(R.id.rs_manager) private Me_content_item rsManagerItem;
    @ViewInject(R.id.ms_manager) private Me_content_item msManagerItem;
    @ViewInject(R.id.about) private Me_content_item aboutItem;
    @ViewInject(R.id.weibo) private Me_content_item weiboItem;
    @ViewInject(R.id.wechat) private Me_content_item wechatItem;
    @ViewInject(R.id.rl_top) private RelativeLayout topLayout;
    @ViewInject(R.id.avatar_unlogin) private TextView unloginAvatar;
    @ViewInject(R.id.avatar_logined) private TextView loggedInAvatar;
    @ViewInject(R.id.ll_logined) private LinearLayout loggedInLayout;
    @ViewInject(R.id.tv_go2manage_logined) private TextView manageButton;
    @ViewInject(R.id.tv_logout) private TextView logoutButton;
    @ViewInject(R.id.ll_logout) private LinearLayout logoutLayout;
    @ViewInject(R.id.tv_phone) private TextView phoneText;
    @ViewInject(R.id.tv_company) private TextView companyText;

    /**
     * Copies "hasLogin" as it was read by the last updateUserInfo call; nothing else assigns it,
     * so it can lag behind the preference until that method runs again.
     */
    private boolean loggedIn;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pager_me, null);
        ViewUtils.inject(this, view);
        // Both values default to null when never saved, so a first launch passes nulls into
        // updateUserInfo.
        String phone = PrefsUtil.getString(activity, "phone", null);
        String company = PrefsUtil.getString(activity, "company", null);
        // Must come after ViewUtils.inject, because updateUserInfo changes the visibility of the
        // injected views.
        updateUserInfo(phone, company);
        topLayout.setOnClickListener(this);
        allOrderView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        pickButton.setOnClickListener(this);
        billButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // Each row gets this fragment as its listener plus the activity class it stands for; the
        // trailing booleans are passed through as given.
        cartItem.setup(this, CartActivity.class, true, true);
        rsManagerItem.setup(this, RSManagerActivity.class, true);
        msManagerItem.setup(this, MSManagerActivity.class, true);
        aboutItem.setup(this, AboutActivity.class);
        weiboItem.setup(this, WeiboActivity.class);
        wechatItem.setup(this, WechatActivity.class);
        return view;
    }

    /**
     * Shows one of two layouts from the "hasLogin" flag; in the logged-in branch it also writes
     * the given phone and company back to preferences, so a null argument replaces the stored
     * value with whatever PrefsUtil stores for null.
     */
    private void updateUserInfo(String phone, String company) {
        loggedIn = PrefsUtil.getBoolean(activity, "hasLogin", false);
        if (loggedIn) {
            unloginAvatar.setVisibility(View.GONE);
            loggedInAvatar.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            PrefsUtil.putString(activity, "phone", phone);
            PrefsUtil.putString(activity, "company", company);
            // A null phone leaves the previous text in place, while a null company shows a dash
            // placeholder instead.
            if(phone != null) phoneText.setText(phone);
            if(company != null) companyText.setText(company);
            else companyText.setText("——");
            // Order counts are fetched only in the logged-in branch, and again on every logged-in
            // refresh.
            initData(getArguments());
        } else {
            unloginAvatar.setVisibility(View.VISIBLE);
            loggedInAvatar.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.GONE);
            // The avatar listener is attached only while logged out; when logged in that view is
            // GONE, so it cannot be tapped.
            unloginAvatar.setOnClickListener(new MeAccountClickListener(this));
        }
    }

    @Override
    public void initData(Bundle args) {
        // Counts are requested only when a user_id is saved; without one all three badges are
        // hidden and no request is made.
        String user_id = PrefsUtil.getString(activity, "user_id", null);
        if (user_id != null) {
            String url = String.format("http://www.market-portal.example/api/order/count?userId=%s", user_id);
            getData(url);
        } else {
            willPayCount.setVisibility(View.GONE);
            willPickCount.setVisibility(View.GONE);
            willBillCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Worked example: entity {"initNum":"0","doNum":"3"} hides the payment badge, shows "3" on
        // the pickup badge, and shows an empty invoice badge, because optString gives "" for a
        // missing key and only the exact string "0" hides a badge.
        String json = responseInfo.result;
        try {
            JSONObject root = new JSONObject(json);
            boolean success = root.optBoolean("success");
            String message = root.optString("message");
            if (success) {
                // getJSONObject throws when "entity" is missing; the catch below only logs it, so
                // every badge keeps its previous state.
                JSONObject entity = root.getJSONObject("entity");
                String initNum = entity.optString("initNum");
                String doNum = entity.optString("doNum");
                String invoiceNum = entity.optString("invoiceNum");
                if ("0".equals(initNum)) {
                    willPayCount.setVisibility(View.GONE); //待付款
                } else {
                    willPayCount.setVisibility(View.VISIBLE);
                    willPayCount.setText(initNum);
                }
                if ("0".equals(doNum)) {
                    willPickCount.setVisibility(View.GONE); //待提货
                } else {
                    willPickCount.setVisibility(View.VISIBLE);
                    willPickCount.setText(doNum);
                }
                if ("0".equals(invoiceNum)) {
                    willBillCount.setVisibility(View.GONE); //待开票
                } else {
                    willBillCount.setVisibility(View.VISIBLE);
                    willBillCount.setText(invoiceNum);
                }
            } else {
                // When the server reports failure, its message is shown; optString yields "" if
                // "message" is absent.
                ToastUtil.showToast(activity, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {}

    @Override
    public void openActivity(Context context, Class cls) {
        // Starts the requested class with a bare intent carrying no extras.
        context.startActivity(new Intent(context, cls));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_top:
                // The header opens the account screen whether or not the user is logged in.
                activity.startActivity(new Intent(activity, AccountManagerActivity.class));
                break;
            case R.id.all_order:
                // Each order entry (all, awaiting payment, awaiting pickup, awaiting invoice)
                // opens the order manager with its label when logged in; otherwise it shows a
                // login prompt and opens the account screen.
                if(loggedIn) {
                    OrderManagerActivity.start(activity, "全部订单");
                } else {
                    ToastUtil.showToast(activity, "请登录之后查看");
                    activity.startActivity(new Intent(activity, AccountManagerActivity.class));
                }
                break;
            case R.id.willpay:
                if(loggedIn) {
                    OrderManagerActivity.start(activity, "待付款");
                } else {
                    ToastUtil.showToast(activity, "请登录之后查看");
                    activity.startActivity(new Intent(activity, AccountManagerActivity.class));
                }
                break;
            case R.id.willpick:
                if(loggedIn) {
                    OrderManagerActivity.start(activity, "待提货");
                } else {
                    ToastUtil.showToast(activity, "请登录之后查看");
                    activity.startActivity(new Intent(activity, AccountManagerActivity.class));
                }
                break;
            case R.id.willbill:
                if(loggedIn) {
                    OrderManagerActivity.start(activity, "待开票");
                } else {
                    ToastUtil.showToast(activity, "请登录之后查看");
                    activity.startActivity(new Intent(activity, AccountManagerActivity.class));
                }
                break;
            // Logout hides the badges, sets "hasLogin" to false and nulls user_id, uuid, phone and
            // company; of the layout sections it hides only the logout one here.
            case R.id.tv_logout:
                willPayCount.setVisibility(View.GONE); //待付款
                willPickCount.setVisibility(View.GONE); //待提货
                willBillCount.setVisibility(View.GONE); //待开票
                PrefsUtil.putBoolean(activity, "hasLogin", false);
                PrefsUtil.putString(activity, "user_id", null);
                PrefsUtil.putString(activity, "uuid", null);
                PrefsUtil.putString(activity, "phone", null);
                PrefsUtil.putString(activity, "company", null);
                // The action string is the shared signal for login changes; any receiver
                // registered for it is notified.
                Intent intent = new Intent("com.mimevo.zhaomian.login.changed");
                activity.sendBroadcast(intent);
                logoutLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginChanged(String phone, String company) {
        // Reruns updateUserInfo, which re-reads "hasLogin", so the layout and loggedIn follow the
        // current preference.
        updateUserInfo(phone, company);
    }
}
