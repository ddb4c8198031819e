/*
 * On click, starts AccountManagerActivity from the fragment's activity, with
 * FLAG_ACTIVITY_NEW_TASK set on the intent.
 */
package com.mimevo.zhaomian.fragment;

import android.content.Intent;
import android.view.View;

import com.mimevo.zhaomian.activity.AccountManagerActivity;

class MeAccountClickListener implements View.OnClickListener {
    final MeFragment meFragment;

    MeAccountClickListener(MeFragment meFragment){
        this.meFragment = meFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(meFragment.activity, AccountManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        meFragment.activity.startActivity(intent);
    }
}
