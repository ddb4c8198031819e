/*
 * Shows either a login form or a logged-in account menu, chosen from the stored login flag, and
 * sends the login request. A click on the login button validates the typed phone and password,
 * records the phone in a field, and posts the request. onSuccess then saves the login data to
 * preferences, broadcasts the change and closes the page when the host is AccountManagerActivity.
 * Whether the header shows travels through the fragment arguments so it survives recreation.
 * onLoginChanged re-runs the same layout switch, so the form and the menu follow later login
 * changes.
 */
package com.mimevo.zhaomian.fragment;

import static com.mimevo.zhaomian.constant.AppConstants.COMPANY_KEY;
import static com.mimevo.zhaomian.constant.AppConstants.LOGIN_KEY;
import static com.mimevo.zhaomian.constant.AppConstants.PHONE_KEY;
import static com.mimevo.zhaomian.constant.AppConstants.USER_ID_KEY;
import static com.mimevo.zhaomian.constant.AppConstants.UUID_KEY;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.activity.AddressActivity;
import com.mimevo.zhaomian.activity.ChangePasswordActivity;
import com.mimevo.zhaomian.activity.ForgetPasswordActivity;
import com.mimevo.zhaomian.activity.PersonalInfoActivity;
import com.mimevo.zhaomian.activity.RegisterActivity;
import com.mimevo.zhaomian.base.BaseFragment;
import com.mimevo.zhaomian.utils.ImageUtil;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor keeps its flag in the arguments bundle rather than in a field, so a
 * fragment rebuilt through the empty constructor can read it back.
 */
@SuppressLint("ValidFragment")
public class AccountManagerFragment extends BaseFragment implements View.OnClickListener {
	private static final int STATE_OFF = 0;
	private static final int STATE_ON = 1;

	@ViewInject(R.id.username)
	private EditText usernameField;

	@ViewInject(R.id.password)
	private EditText passwordField;

	@ViewInject(R.id.login)
	private TextView loginButton;

	@ViewInject(R.id.forget_password)
	private TextView forgetPasswordView;

	@ViewInject(R.id.register)
	private TextView registerView;

	@ViewInject(R.id.my_account)
	private LinearLayout myAccountLayout;

	@ViewInject(R.id.ll_login)
	private LinearLayout loginLayout;

	@ViewInject(R.id.rl_personal_info)
	private RelativeLayout personalInfoLayout;

	@ViewInject(R.id.rl_address)
	private RelativeLayout addressLayout;

	@ViewInject(R.id.rl_password)
	private RelativeLayout passwordLayout;
	
	@ViewInject(R.id.head)
	private HeadView headView;

	/**
	 * Holds the result of the last refreshLoginState read; only that method uses it.
	 */
	private boolean loggedIn;
	/**
	 * Replaced in createView by the "showHeader" argument, and getBoolean yields false when that
	 * key is absent.
	 */
	private boolean showHeader = true;

	/**
	 * The flag goes into the arguments rather than a field so the value outlives recreation
	 * through the empty constructor.
	 */
	public AccountManagerFragment(boolean showHeader) {
		Bundle args = new Bundle();
		args.putBoolean("showHeader", showHeader);
		setArguments(args);
	}

	// 系统重建时使用，是否显示标题从参数中恢复
	public AccountManagerFragment() {
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_account, null);
		// Read here rather than in a constructor so both constructors end up with the same value.
		showHeader = getArguments().getBoolean("showHeader");
		// Injection must come before headView and the layouts are touched, or those fields are
		// still null.
		ViewUtils.inject(this, view);

		if (!showHeader)
			headView.hide();
		
		// Decides which of the two layouts is visible before the view is returned.
		refreshLoginState();

		return view;
	}

	/**
	 * Reads LOGIN_KEY with default false, so a fresh install shows the login form. Listeners are
	 * attached only to the group being shown, and views in the hidden group keep any listener from
	 * an earlier call.
	 */
	private void refreshLoginState() {
		loggedIn = PrefsUtil.getBoolean(activity, LOGIN_KEY, false);
		if (loggedIn) {
			myAccountLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			personalInfoLayout.setOnClickListener(this);
			addressLayout.setOnClickListener(this);
			passwordLayout.setOnClickListener(this);
		} else {
			myAccountLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			usernameField.setOnClickListener(this);
			passwordField.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			forgetPasswordView.setOnClickListener(this);
			registerView.setOnClickListener(this);
		}
	}

	@Override
	public void initData(Bundle bundle) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// optBoolean gives false when "success" is missing, so such a reply takes the else
			// branch and toasts the message.
			boolean status = jsonObject.optBoolean("success");
			String message = jsonObject.optString("message");

			if (status) {
				// 解析json
				JSONObject entity = jsonObject.optJSONObject("entity");
				String user_id = entity.optString("userId");
				String company_name = entity.optString("companyName");

				ImageUtil.bindUserId(pageName, user_id);

				// 存储登陆状态、user_id以及uuid
				PrefsUtil.putBoolean(activity, LOGIN_KEY, true);
				PrefsUtil.putString(activity, USER_ID_KEY, user_id);
				// On success the server's message string is stored as the uuid, and phone comes
				// from the field set by the login click.
				PrefsUtil.putString(activity, UUID_KEY, message);
				PrefsUtil.putString(activity, PHONE_KEY, phone);
				PrefsUtil.putString(activity, COMPANY_KEY, company_name);

				// 登陆成功，发送广播
				Intent intent = new Intent("com.mimevo.zhaomian.login.changed");
				// Receivers get the phone as the name extra and the company name under
				// COMPANY_KEY.
				intent.putExtra("name", phone);
				intent.putExtra(COMPANY_KEY, company_name);
				activity.sendBroadcast(intent);

				// 在AccountManagerActivity中登陆时关闭该页面
				if (activity.toString().contains("AccountManagerActivity"))
					((Activity) activity).finish();
			} else
				ToastUtil.showToast(activity, message);

		} catch (JSONException e) {
			// Reached when the body is not valid JSON, so the user sees a server-error toast
			// instead of a crash.
			ToastUtil.showToast(activity, "服务器异常，请稍后重试");
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Every transport failure gets the same toast, and the error details are not shown.
		ToastUtil.showToast(activity, "网络连接错误，请连接后重试");
	}

	/**
	 * Set by the login click before the request is posted, and read by onSuccess afterward to
	 * store and broadcast it.
	 */
	String phone;
	
	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.login: // 登陆
			// Both inputs are trimmed first, so spaces alone count as empty and are left out of
			// the length check.
			phone = usernameField.getText().toString().trim();
			String password = passwordField.getText().toString().trim();

			// Checks run in order and stop at the first failure: both empty, then only the
			// password empty, then only the phone empty, then length. Example: phone filled and
			// password "12345" pass the first three checks but fail the length check, since 5 < 6.
			if (TextUtils.isEmpty(password) && TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(activity, "请输入账号和密码");
				break;
			}

			if (TextUtils.isEmpty(password) && !TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(activity, "密码不能为空");
				break;
			}

			if (!TextUtils.isEmpty(password) && TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(activity, "请输入账号");
				break;
			}

			if (password.length() < 6) {
				ToastUtil.showToast(activity, "密码长度为6-20位");
				break;
			}

			// 发送请求
			postData(String.format("http://www.trade-platform.example/api/login?phone=%s&password=%s", CommonUtils.encode(phone), CommonUtils.encode(password)));
			break;

		case R.id.forget_password:
			intent = new Intent(activity, ForgetPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.register: // 注册
			intent = new Intent(activity, RegisterActivity.class);
			startActivity(intent);
			break;

		// These account entries respond only while the logged-in layout has attached their
		// listeners.
		case R.id.rl_personal_info: // 个人信息
			intent = new Intent(activity, PersonalInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_address: // 地址管理
			intent = new Intent(activity, AddressActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_password: // 修改密码
			intent = new Intent(activity, ChangePasswordActivity.class);
			startActivity(intent);
			break;

		}
	}
	
	/**
	 * Name and company are ignored, and the layout is rebuilt from the stored login flag alone.
	 */
	@Override
	public void onLoginChanged(String name, String company) {
		refreshLoginState();
	}
}
