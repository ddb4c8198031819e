/*
 * Changes the user's password. submit trims and validates the three fields, then sends the
 * URL-encoded old and new passwords with the stored user id. On success the form is hidden, a
 * message is shown, and message 1 is posted to ChangePasswordHandler one second later. A false
 * success flag toasts the server message, and a reply that is not JSON toasts a generic error.
 */
package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangePasswordActivity extends BaseActivity {

	TextView messageView;
	@Override
	public int getLayoutId() {
		return R.layout.activity_changepassword;
	}
	
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private LinearLayout changeLayout;
	
	@Override
	public void initViews() {
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.new_password2);
		changeLayout = (LinearLayout) findViewById(R.id.ll_changpwd);
		messageView = (TextView) findViewById(R.id.message);
	}
	
	public void submit(View view) {
		String oldPassword = oldPasswordEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText().toString().trim();
		if (validateInput(oldPassword, newPassword, confirmPassword)) {
			try {
				// Encoding keeps characters such as & or spaces in a password from breaking the
				// query string.
				getData(String.format("http://www.market-app.example/api/updatepwd?oldpwd=%s&newpwd=%s&userId=%s", URLEncoder.encode(oldPassword, "utf-8"), URLEncoder.encode(newPassword, "utf-8"), PrefsUtil.getString(context, "user_id", null)));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		try {
			JSONObject mObject = new JSONObject(response);
			boolean success = mObject.optBoolean("success");
			String msg = mObject.optString("message");
			if (success) {
				messageView.setVisibility(View.VISIBLE);
				changeLayout.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				ToastUtil.showToast(context, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(context, "服务器异常，请稍后重试");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

	}
	
	int countdown = 5;

	/**
	 * Branches are checked in order, and only the last can pass, so an empty old password never
	 * validates. Example: old "", new "a", confirm "" matches none of the empty-field branches. It
	 * ends as a mismatch, since "a" does not equal "".
	 */
	public boolean validateInput(String oldPwd, String newPwd,
			String confirmPwd) {
		boolean validated = false;
		if (TextUtils.isEmpty(oldPwd) && TextUtils.isEmpty(newPwd) && TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(context, "请输入完整信息");
		} else if (TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(context, "请输入原始密码");
		} else if (!TextUtils.isEmpty(oldPwd) && TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(context, "请输入新密码");
		} else if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && TextUtils.isEmpty(confirmPwd)) {
			ToastUtil.showToast(context, "请输入确认密码");
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastUtil.showToast(context, "请输入新密码");
		} else {
			// Inputs arrive trimmed from submit, so passwords that differ only in edge spaces
			// compare equal here.
			if (newPwd.equals(confirmPwd)) {
				validated = true;
			} else {
				ToastUtil.showToast(context, "两次密码不一致！");
			}
		}
		return validated;
	}
	
	Handler handler = new ChangePasswordHandler(this);
}
