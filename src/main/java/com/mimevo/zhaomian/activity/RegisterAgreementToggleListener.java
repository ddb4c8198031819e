/*
 * Flips the registration agreement flag on each click and swaps the checkbox image to match.
 * RegisterNextStepListener checks this flag before it leaves the phone step.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;

import com.mimevo.zhaomian.R;

class RegisterAgreementToggleListener implements View.OnClickListener {

    final RegisterActivity activity;

    RegisterAgreementToggleListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // toggle checked status
        if (activity.agreementChecked) {
            activity.agreementChecked = activity.agreementChecked ? false : true;
        } else {
            activity.agreementChecked = activity.agreementChecked ? false : true;
        }

        // The image is chosen from the new flag value, so the drawable and agreementChecked always
        // agree after a click.
        if (activity.agreementChecked) {
            activity.agreementCheck.setImageResource(R.drawable.checked_agreement);
        } else {
            activity.agreementCheck.setImageResource(R.drawable.uncheck_agreement);
        }
    }
}
