package com.mimevo.zhaomian.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.zhaomian.R;
import com.mimevo.zhaomian.base.BaseActivity;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout firstStep;
    LinearLayout secondStep;
    private LinearLayout thirdStep;

    EditText phoneEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText confirmEdit;

    TextView sendCodeButton;
    TextView messageView;

    String phone;
    String verifyCode;
    String newPassword;

    int phoneStep = 1;
    int codeStep = phoneStep;
    int passwordStep = phoneStep + 1;
    private int doneStep = passwordStep+1;
    static final int MSG_TICK = 1;
    static final int MSG_FINISH = 2;
    int countdownSeconds = 5;
    int codeIntervalSeconds = 60;

    private HeadView headView;

    Handler countdownHandler = new CountdownHandler(this);
    @Override
    public int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public void initViews() {
        sendCodeButton = (TextView) findViewById(R.id.tv_sms_code);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        codeEdit = (EditText) findViewById(R.id.ed_sms_code);
        firstStep = (LinearLayout) findViewById(R.id.ll_forget_first);
        secondStep = (LinearLayout) findViewById(R.id.ll_forget_second);
        thirdStep = (LinearLayout) findViewById(R.id.ll_forget_third);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        confirmEdit = (EditText) findViewById(R.id.ed_password_confirm);
        messageView = (TextView) findViewById(R.id.tv_message);
        headView = (HeadView)findViewById(R.id.head_view);

        sendCodeButton.setOnClickListener(this);
        headView.setNextClickListener(new ForgetPasswordSubmitListener(this));

    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> e) {
        String response = e.result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.optBoolean("success");
            String msg = jsonObject.optString("message");
            if (success) {
                headView.setNextText("完成");
                headView.setNextClickListener(new ForgetPasswordBackListener(this));
                secondStep.setVisibility(View.GONE);
                thirdStep.setVisibility(View.VISIBLE);
                messageView.setText("找回成功，5秒后自动关闭");
                countdownHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
            } else {
                ToastUtil.showToast(context, msg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            ToastUtil.showToast(context, "服务器异常，请稍后重试");
        }
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException httpEx, String error) {
        super.onFailure(httpEx, error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sms_code:
                phone = phoneEdit.getText().toString().trim();
                if (validatePhone(phone)) {
                    sendCodeButton.setClickable(false);
                    StringBuilder url = new StringBuilder();
                    url.append("http://www.cotton-trade.example/api/find").append("/").append("findPwdCode").append("?")
                            .append("phone=").append("%s");
                    getWithCallback(String.format(url.toString(), phone), new ForgetPasswordRequestCallback(this));
                }

                break;
        }
    }
    private boolean validatePhone(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "请输入手机号");
        } else {
            if (phone.length()!=11) {
                ToastUtil.showToast(context, "请输入正确手机号");
            } else {
                result = true;
            }
        }
        return result;
    }

    boolean validateCode(String phone,String code) {
        boolean result = false;
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
            ToastUtil.showToast(context, "请输入完整信息");
        } else {
            if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                ToastUtil.showToast(context, "请输入手机号");
            } else if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
                ToastUtil.showToast(context, "请输入验证码");
            } else {
                if (phone.length()!=11) {
                    ToastUtil.showToast(context, "请输入有效手机号码");
                } else {
                    if (!code.equals(verifyCode)) {
                        ToastUtil.showToast(context, "请入正确验证码");
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public boolean validatePassword(String password, String confirm) {
        boolean result = false;
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(confirm)) {
            ToastUtil.showToast(context, "请输入完整信息");
        } else {
            if (TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
                ToastUtil.showToast(context, "请输入新密码");
            } else if (!TextUtils.isEmpty(password) && TextUtils.isEmpty(confirm)) {
                ToastUtil.showToast(context, "请输入确认密码");
            } else {
                if (!password.equals(confirm)) {
                    ToastUtil.showToast(context, "两次密码不一致！");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

}
