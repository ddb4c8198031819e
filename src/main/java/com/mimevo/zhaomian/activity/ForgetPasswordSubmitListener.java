/*
 * Moves the two-step forgot-password flow forward when the header's next action is tapped. In the
 * phone step it checks phone and code through validateCode; if they pass, it swaps the first panel
 * for the second and sets currentStep to passwordStep. In the password step it checks the two
 * entries and posts the encoded new password, with the activity's stored phone, to the update
 * endpoint.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.view.HeadView;

class ForgetPasswordSubmitListener implements HeadView.OnActionListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordSubmitListener(ForgetPasswordActivity forgetPasswordActivity) {
        activity = forgetPasswordActivity;
    }

    @Override
    public void onNextClick() {
        // currentStep is compared with the activity's two step markers; a value that matches
        // neither makes the tap do nothing.
        if (activity.currentStep == activity.phoneStep) {
            String phone = activity.phoneEdit.getText().toString().trim();
            String code = activity.codeEdit.getText().toString().trim();
            if (activity.validateCode(phone, code)) {
                activity.firstStep.setVisibility(View.GONE);
                activity.secondStep.setVisibility(View.VISIBLE);
                activity.currentStep = activity.passwordStep;
            }
        } else if (activity.currentStep == activity.passwordStep) {
            activity.firstStep.setVisibility(View.GONE);
            activity.secondStep.setVisibility(View.VISIBLE);
            String newPassword = activity.passwordEdit.getText().toString().trim();
            String confirmedPassword = activity.confirmEdit.getText().toString().trim();
            if (activity.validatePassword(newPassword, confirmedPassword)) {
                // The phone comes from activity.phone, not from the text read in this method.
                activity.postData(String.format("http://www.cottontrade.example/api/find/updatepwd?newpwd=%s&phone=%s", CommonUtils.encode(newPassword),activity.phone));
            }
        }
    }
}
