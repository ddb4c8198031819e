/*
 * Moves through the two-step registration form when the header's next action fires. In the phone
 * step it checks the phone and SMS code and requires the agreement flag, then swaps to the second
 * panel and sets currentStep to infoStep. In the info step it checks the password, its
 * confirmation and the region, requires a contact person and an enterprise type, and posts the
 * whole form. The activity's currentStep, pendingPhone and selected region fields are the shared
 * state that the submit request reads.
 */
package com.mimevo.zhaomian.activity;

import android.text.TextUtils;
import android.view.View;

import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.ToastUtil;
import com.mimevo.zhaomian.view.HeadView;

class RegisterNextStepListener implements HeadView.OnActionListener {

    final RegisterActivity activity;

    RegisterNextStepListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNextClick() {
        // 第一步：手机号与验证码
        if (activity.currentStep == activity.phoneStep) {
            // The phone is kept in pendingPhone so the final submit uses the value checked here,
            // even if the edit box changes later.
            activity.pendingPhone = activity.phoneEdit.getText().toString().trim();
            activity.pendingCode = activity.smsCodeEdit.getText().toString().trim();
            // 验证手机号和验证码有效性
            if (activity.validateSmsCode(activity.pendingPhone, activity.pendingCode)) {
                // Reached only when validateSmsCode accepts the pair. A failed check leaves the
                // form on step one, and no message is shown from here.
                if (activity.agreementChecked) {
                    activity.firstStep.setVisibility(View.GONE);
                    activity.secondStep.setVisibility(View.VISIBLE);
                    activity.phoneText.setText(activity.pendingPhone);
                    activity.currentStep = activity.infoStep;     // 进入第二步
                } else {
                    ToastUtil.showToast(activity.context, "您还未同意用户协议");
                }
            }
        }
        // 第二步：填写注册信息并提交
        else if (activity.currentStep == activity.infoStep) {
            // Setting the panel visibility again keeps the second panel showing on every retry of
            // this step.
            activity.firstStep.setVisibility(View.GONE);
            activity.secondStep.setVisibility(View.VISIBLE);
            String password = activity.passwordEdit.getText().toString().trim();
            String passwordConfirm = activity.passwordConfirmEdit.getText().toString().trim();
            String place = activity.placeText.getText().toString().trim();
            String linkman = activity.linkmanEdit.getText().toString().trim();
            // 验证密码输入
            if (activity.validateAccountAndRegion(password, passwordConfirm, place)) {
                if (TextUtils.isEmpty(linkman)) {
                    ToastUtil.showToast(activity.context, "请输入联系人");
                } else if (activity.selectedCompanyType == -1) {
                    // selectedCompanyType stays -1 until the type radio listener sets a value from
                    // 0 to 3, so reaching this branch means no type was picked.
                    ToastUtil.showToast(activity.context, "请选择企业性质");
                } else {
                    String tel = activity.telEdit.getText().toString().trim();
                    String email = activity.email.getText().toString().trim();
                    String fax = activity.fax.getText().toString().trim();
                    String company = activity.company.getText().toString().trim();
                    String legalPerson = activity.corporation.getText().toString().trim();
                    String address = activity.mailingAddress.getText().toString().trim();
                    String website = activity.website.getText().toString().trim();
                    // enterpriseProperty uses %d because selectedCompanyType is an int, and every
                    // text value passes through CommonUtils.encode. The region is taken from
                    // selectedProvince, selectedCity and selectedDistrict, not from the place text
                    // checked above.
                    activity.postWithCallback(
                            String.format(
                                    "http://www.trade-portal.example/api/register/doreg?userForm.mobile=%s&userForm.password=%s&userForm.provinceStr=%s&userForm.cityStr=%s&userForm.townStr=%s&userForm.nickName=%s&userForm.landline=%s&userForm.email=%s&userForm.fax=%s&userForm.companyName=%s&userForm.legalPerson=%s&userForm.enterpriseProperty=%d&userForm.address=%s&userForm.webAddr=%s",
                                    CommonUtils.encode(activity.pendingPhone), CommonUtils.encode(password),
                                    CommonUtils.encode(activity.selectedProvince), CommonUtils.encode(activity.selectedCity),
                                    CommonUtils.encode(activity.selectedDistrict), CommonUtils.encode(linkman),
                                    CommonUtils.encode(tel), CommonUtils.encode(email), CommonUtils.encode(fax),
                                    CommonUtils.encode(company), CommonUtils.encode(legalPerson), activity.selectedCompanyType,
                                    CommonUtils.encode(address), CommonUtils.encode(website)
                            ),
                            new RegisterSubmitCallback(this)
                    );
                }
            }
        }
    }
}
