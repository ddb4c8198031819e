/*
 * Gathers the personal info form when the header's next action fires, splits the region label into
 * province, city and town, and posts every field as query parameters to the user-edit endpoint
 * using the activity's shared callback.
 */
package com.mimevo.zhaomian.activity;

import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.view.HeadView;

class PersonalInfoSaveListener implements HeadView.OnActionListener {

    final PersonalInfoActivity activity;

    PersonalInfoSaveListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNextClick() {
        String nickname = activity.nicknameEdit.getText().toString().trim();
        final String email = activity.emailEdit.getText().toString().trim();
        final String telephone = activity.landlineEdit.getText().toString().trim();
        final String fax = activity.faxEdit.getText().toString().trim();
        final String companyName = activity.companyEdit.getText().toString().trim();
        final String corporation = activity.legalPersonEdit.getText().toString().trim();
        final String address = activity.addressEdit.getText().toString().trim();
        final String website = activity.webAddrEdit.getText().toString().trim();
        String region = activity.regionText.getText().toString().trim();
        // The region text needs at least two slashes. "A/B/C" gives province A, city B and town C,
        // and "A/B/C/D" gives city "B/C". With no slash or only one, substring throws
        // StringIndexOutOfBoundsException.
        activity.province = region.substring(0, region.indexOf("/"));
        activity.city = region.substring(region.indexOf("/") + 1, region.lastIndexOf("/"));
        activity.town = region.substring(region.lastIndexOf("/") + 1, region.length());
        // The split parts are stored on the activity before the post, so they stay there even if
        // the request fails. Text fields pass through CommonUtils.encode, while the user id and
        // the numeric enterprise type go in as they are.
        activity.postWithCallback(String.format(
                "http://www.trade-portal.example/api/edituser?queryUser.id=%s&queryUser.nickname=%s&queryUser.email=%s&queryUser.landline=%s&queryUser.fax=%s&queryUser.companyName=%s&queryUser.legalPerson=%s&queryUser.enterpriseProperty=%s&queryUser.address=%s&queryUser.webAddr=%s&queryUser.provinceStr=%s&queryUser.cityStr=%s&queryUser.townStr=%s",
                PrefsUtil.getString(activity.context, "user_id", null),
                CommonUtils.encode(nickname), CommonUtils.encode(email), CommonUtils.encode(telephone), CommonUtils.encode(fax),
                CommonUtils.encode(companyName), CommonUtils.encode(corporation), activity.selectedType, CommonUtils.encode(address),
                CommonUtils.encode(website), CommonUtils.encode(activity.province), CommonUtils.encode(activity.city),
                CommonUtils.encode(activity.town)), activity.callback);
    }
}
