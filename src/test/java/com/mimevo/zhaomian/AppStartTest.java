/*
 * Drives a first launch through SplashActivity. On that first launch the guide pager is visible
 * and the splash image is hidden. A click on the guide's first page shows the image, and three
 * seconds of main-looper time then let the splash finish. The splash hands over to MainActivity,
 * whose five-tab bar and home fragment are checked. A second launch in the same test then finds
 * the guide hidden, so some state kept between the two starts decides whether it is shown.
 */
package com.mimevo.zhaomian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.activity.SplashActivity;
import com.mimevo.zhaomian.fragment.HomeFragment;
import com.mimevo.zhaomian.fragment.MainFragment;

import org.junit.Test;

import java.time.Duration;

public class AppStartTest extends AppTestSupport {

    @Test
    public void firstRunShowsTheGuideThenTheSplashThenTheMainScreenWithFiveTabs() {
        SplashActivity splash = start(SplashActivity.class);
        ViewPager guide = (ViewPager) splash.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.imageview).getVisibility());

        guide.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageview).getVisibility());
        // Advances main-looper time by three seconds so that delayed work posted by the splash
        // runs before the test checks that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        MainActivity main = (MainActivity) follow(splash);
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("main");
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        assertTrue(mainFragment.getFragment(0) instanceof HomeFragment);
        assertTrue(shownTexts(tabs).containsAll(java.util.Arrays.asList("首页", "现货", "供需", "行情", "我的")));

        // a second start skips the guide
        SplashActivity again = start(SplashActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.viewpager).getVisibility());
    }
}
