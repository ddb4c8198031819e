/*
 * Turns the chosen enterprise-type radio button into selectedCompanyType, a code from 0 to 3,
 * shows its label and hides the picker. The next-step handler treats -1 as no type chosen.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.R;

class RegisterEnterpriseTypeListener implements RadioGroup.OnCheckedChangeListener {

    final RegisterActivity activity;

    RegisterEnterpriseTypeListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_0:
                activity.selectedCompanyType = 0;
                activity.companyTypeText.setText("国有");
                break;
            case R.id.rb_1:
                activity.selectedCompanyType = 1;
                activity.companyTypeText.setText("私营");
                break;
            case R.id.rb_2:
                activity.selectedCompanyType = 2;
                activity.companyTypeText.setText("股份制");
                break;
            case R.id.rb_3:
                activity.selectedCompanyType = 3;
                activity.companyTypeText.setText("外企");
                break;
        }
        // The picker is hidden for every checked id. An id outside the four cases leaves the type
        // and label unchanged.
        activity.companyTypeLayout.setVisibility(View.GONE);
    }
}
