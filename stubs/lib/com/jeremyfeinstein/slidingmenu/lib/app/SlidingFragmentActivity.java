// Plain stand-in for the SlidingMenu library's SlidingFragmentActivity: enough for the app's code to run.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The SlidingMenu is the whole content of the window: the menu and the content both sit in the
 * activity's view tree, so findViewById and fragment containers work in either.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, (ViewGroup) slidingMenu.getChildAt(1));
    }

    public void setBehindContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, (ViewGroup) slidingMenu.getChildAt(0));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
