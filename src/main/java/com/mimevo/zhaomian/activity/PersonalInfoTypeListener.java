/*
 * Turns the chosen enterprise-type radio button into a code from 0 to 3 on the activity, shows the
 * matching label and hides the picker layout.
 */
package com.mimevo.zhaomian.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.R;

class PersonalInfoTypeListener implements RadioGroup.OnCheckedChangeListener {

    final PersonalInfoActivity activity;

    PersonalInfoTypeListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_0:
                activity.selectedType = 0;
                activity.typeText.setText("国有");
                break;
            case R.id.rb_1:
                activity.selectedType = 1;
                activity.typeText.setText("私营");
                break;
            case R.id.rb_2:
                activity.selectedType = 2;
                activity.typeText.setText("股份制");
                break;
            case R.id.rb_3:
                activity.selectedType = 3;
                activity.typeText.setText("外资");
                break;
        }
        // The picker is hidden for every checked id. Ids outside the four cases leave selectedType
        // and the label unchanged.
        activity.typeLayout.setVisibility(View.GONE);
    }
}
