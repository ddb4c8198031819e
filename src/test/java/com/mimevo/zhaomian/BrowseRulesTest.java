/*
 * Checks the rules the browse screens rest on rather than their content. These include paging that
 * keeps the sort and filter in force, pickers that keep or drop a choice, and handling of failed
 * or malformed answers. They also cover recreation of the login screen and filter panel, bean
 * serialization, the time-ago text and the banner's auto-turn. It reuses BrowseJobsTest's static
 * helpers. Two tests reach private fields by reflection, one to add listings and one to get a news
 * page.
 */
package com.mimevo.zhaomian;

import static com.mimevo.zhaomian.BrowseJobsTest.mainFragment;
import static com.mimevo.zhaomian.BrowseJobsTest.pick;
import static com.mimevo.zhaomian.BrowseJobsTest.pickInPanel;
import static com.mimevo.zhaomian.BrowseJobsTest.price;
import static com.mimevo.zhaomian.BrowseJobsTest.prices;
import static com.mimevo.zhaomian.BrowseJobsTest.pullUpAtEnd;
import static com.mimevo.zhaomian.BrowseJobsTest.returnTo;
import static com.mimevo.zhaomian.BrowseJobsTest.settle;
import static com.mimevo.zhaomian.BrowseJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.BrowserActivity;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.base.BasePager;
import com.mimevo.zhaomian.bean.Goods;
import com.mimevo.zhaomian.bean.HomeData;
import com.mimevo.zhaomian.fragment.FilterFragment;
import com.mimevo.zhaomian.fragment.MatchFragment;
import com.mimevo.zhaomian.fragment.QuotationFragment;
import com.mimevo.zhaomian.utils.CommonUtils;
import com.mimevo.zhaomian.utils.GsonHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules the browse jobs rest on: sort and paging parameters, the filter pickers' choices and branches. */
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseRulesTest extends AppTestSupport {

    @Test
    public void theNextPageContinuesTheOrderTheSortHeadersAskedFor() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        View pullView = main.findViewById(R.id.pull_refresh_view);
        waitUntil("the spot list", () -> spot.getCount() == 10);

        // price ascending leads: cheapest first, the next page brings the dearest two
        main.findViewById(R.id.ll_price).performClick();
        answered();
        pullUpAtEnd(spot, pullView);
        waitUntil("the next page", () -> spot.getCount() == 12);
        // Positions 9 to 11 hold 14280, the last cheap row of page one, then the two dearest rows,
        // 14800 and 15200, from page two.
        assertEquals(Arrays.asList("14280", "14800", "15200"), prices(spot, 9, 12));

        // price back to descending: the newest first again; time ascending: the oldest first, the next page the newest two
        main.findViewById(R.id.ll_price).performClick();
        waitUntil("the newest first", () -> spot.getCount() == 10 && "14200".equals(price(spot, 0)));
        main.findViewById(R.id.ll_time).performClick();
        answered();
        pullUpAtEnd(spot, pullView);
        waitUntil("the next page", () -> spot.getCount() == 12);
        // Time ascending puts the two newest on page two, ending with 14200, which leads the
        // default order.
        assertEquals(Arrays.asList("13950", "14800", "14200"), prices(spot, 9, 12));
    }

    @Test
    public void eachSpotPickerKeepsItsChoiceAndCancelLeavesTheListAlone() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        waitUntil("the spot list", () -> spot.getCount() == 10);
        main.findViewById(R.id.tv_filter).performClick();
        Activity filter = follow(main);

        pick(filter, R.id.storage, "南通港棉花库");
        pick(filter, R.id.origin, "美国");
        // Reopening storage after another picker was used still shows the earlier choice marked.
        filter.findViewById(R.id.storage).performClick();
        Activity detail = follow(filter);
        assertEquals("存放库", text(detail, R.id.choice));
        assertEquals(Arrays.asList("南通港棉花库"), marked((ListView) detail.findViewById(R.id.lv_detail)));
        // Leaving with ll_clear makes no new choice, so the filter screen keeps the storage value
        // it had.
        detail.findViewById(R.id.ll_clear).performClick();
        returnTo(filter, detail);
        assertEquals("南通港棉花库", text(filter.findViewById(R.id.storage), R.id.tv_what));

        // Cancel closes the filter screen. Once its result arrives, the list still holds the
        // unfiltered ten rows.
        filter.findViewById(R.id.cancel).performClick();
        returnTo(main, filter);
        settle();
        assertEquals(10, spot.getCount());
    }

    @Test
    public void theDemandFilterReloadsTheDemandPageAndBackLeavesAPickerUnchosen() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        MatchFragment match = (MatchFragment) mainFragment(main).getFragment(2);
        ListView supplies = (ListView) match.getPages().get(0).getRootView().findViewById(R.id.listview);
        View demand = match.getPages().get(1).getRootView();
        ListView demands = (ListView) demand.findViewById(R.id.listview);
        waitUntil("the lists", () -> supplies.getCount() == 6 && demands.getCount() == 6);
        // Switches to the demand page. Its own btn_filter opens the panel for that page.
        main.findViewById(R.id.btn_caigou).performClick();
        demand.findViewById(R.id.btn_filter).performClick();
        settle();
        View filter = main.getFilterFragment().getView();

        // Picking 河北 and then leaving with ll_clear leaves origin at 全部, so only the type choice
        // filters the list.
        pickInPanel(main, R.id.origin, "河北", R.id.ll_clear);
        assertEquals("全部", text(filter.findViewById(R.id.origin), R.id.tv_what));
        assertEquals("类型", pickInPanel(main, R.id.type, "手摘棉", R.id.makesure));
        filter.findViewById(R.id.makesure).performClick();
        waitUntil("the filtered demand list", () -> demands.getCount() == 2);
        assertEquals(Arrays.asList("14300", "14900"), prices(demands, 0, 2));
        // The supply list keeps its six rows, since the demand filter reloads only the demand
        // page.
        assertEquals(6, supplies.getCount());
    }

    @Test
    public void theNextPageKeepsTheFilterTheListWasLoadedWith() throws Exception {
        Map<String, JsonObject> sells = listings();
        // Adds five copies of listing 3001, under ids 3901 to 3905, so the unfiltered supply list
        // fills a ten-row page with more to come. A filtered pull-up must still find nothing.
        for (int i = 1; i <= 5; i++) {
            // deepCopy keeps the sellId change off the original entry.
            JsonObject copy = sells.get("3001").deepCopy();
            copy.addProperty("sellId", "390" + i);
            sells.put("390" + i, copy);
        }
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        View supply = ((MatchFragment) mainFragment(main).getFragment(2)).getPages().get(0).getRootView();
        ListView supplies = (ListView) supply.findViewById(R.id.listview);
        waitUntil("the supply list", () -> supplies.getCount() == 10);
        supply.findViewById(R.id.tv_filter).performClick();
        settle();
        pickInPanel(main, R.id.origin, "山东", R.id.makesure);
        main.getFilterFragment().getView().findViewById(R.id.makesure).performClick();
        waitUntil("the filtered supply list", () -> supplies.getCount() == 1);
        pullUpAtEnd(supplies, supply.findViewById(R.id.pull_refresh_view));
        waitUntil("the end of the filtered list", () -> "没有更多数据了".equals(lastToast()));
        assertEquals(1, supplies.getCount());

        // Clears the recorded toast so the spot list's end toast is not mistaken for the supply
        // list's.
        ShadowToast.reset();
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        main.findViewById(R.id.tv_filter).performClick();
        Activity filter = follow(main);
        pick(filter, R.id.origin, "美国");
        filter.findViewById(R.id.makesure).performClick();
        returnTo(main, filter);
        waitUntil("the filtered spot list", () -> spot.getCount() == 1);
        pullUpAtEnd(spot, main.findViewById(R.id.pull_refresh_view));
        waitUntil("the end of the filtered list", () -> "没有更多数据了".equals(lastToast()));
        assertEquals(1, spot.getCount());
    }

    @Test
    public void aFilterConfirmedWithoutItsDataClosesAndAFailedPageStopsTheSpinner() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        View supply = ((MatchFragment) mainFragment(main).getFragment(2)).getPages().get(0).getRootView();
        ListView supplies = (ListView) supply.findViewById(R.id.listview);
        waitUntil("the supply list", () -> supplies.getCount() == 6);
        // Drains earlier requests, so that going offline affects only requests made after this
        // point.
        answered();
        // offline() points the proxy at port 1, so later requests are refused.
        offline();
        supply.findViewById(R.id.tv_filter).performClick();
        answered();
        assertEquals("网络连接错误，请连接后重试", lastToast());
        // Confirming a panel whose data never loaded still closes it and leaves the six rows
        // unchanged.
        main.getFilterFragment().getView().findViewById(R.id.makesure).performClick();
        answered();
        assertEquals(null, main.getFilterFragment());
        assertEquals(6, supplies.getCount());

        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        View pullView = main.findViewById(R.id.pull_refresh_view);
        ShadowToast.reset();
        // A failed next page toasts the network error, springs the pull view back to scroll 0 and
        // keeps the ten rows.
        pullUpAtEnd(spot, pullView);
        answered();
        assertEquals("网络连接错误，请连接后重试", lastToast());
        assertEquals(0, pullView.getScrollY());
        assertEquals(10, spot.getCount());
    }

    @Test
    public void theSystemCanMakeTheLoginAndFilterPanelsAgain() {
        ActivityController<AccountManagerActivity> login = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        // recreate destroys and rebuilds the activity, and the login view must be shown again
        // afterwards.
        login.recreate();
        assertTrue(login.get().findViewById(R.id.login).isShown());
        // Fragment.instantiate builds the fragment by reflection from its class name, which needs
        // a public no-argument constructor.
        assertTrue(Fragment.instantiate(context(), FilterFragment.class.getName(), new Bundle()) instanceof FilterFragment);
    }

    @Test
    public void newsPagesSayWhenTheAnswerIsNotAList() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_quotation);
        // pagers is a private list in the news fragment. Its first page is fed made-up answers
        // directly.
        Field field = QuotationFragment.class.getDeclaredField("pagers");
        field.setAccessible(true);
        BasePager page = (BasePager) ((List<?>) field.get(mainFragment(main).getFragment(3))).get(0);
        // Waits for the page's own load first, so handling of its real answer cannot land after
        // the made-up ones.
        answered();
        page.onSuccess(answer("<html>502</html>"));
        assertEquals("服务器异常，请稍后重试", lastToast());
        // Resetting makes the second assertion see only the toast from the second answer.
        ShadowToast.reset();
        page.onSuccess(answer("{\"success\":false}"));
        assertEquals("服务器异常，请稍后重试", lastToast());
    }

    @Test
    public void aSharedPageShowsItsShareButtonOnceLoaded() {
        BrowserActivity browser = start(BrowserActivity.class, new Intent(context(), BrowserActivity.class)
                .putExtra("title", "新棉上市").putExtra("url", "http://www.trade-portal.example/api/article/info/9").putExtra("share", true));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // The callback is called by hand since Robolectric's WebView loads nothing. With share set
        // in the intent, the share button then shows.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.trade-portal.example/api/article/info/9");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.ib_share).getVisibility());
    }

    @Test
    public void homeAndGoodsDataSerializeWithTheirRows() throws Exception {
        // writeObject throws NotSerializableException if any object reached from a bean is not
        // Serializable. The test passes when nothing throws.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(GsonHolder.getGson().fromJson(api("shop/list?querySell.publishType=1").toString(), Goods.class));
        out.writeObject(GsonHolder.getGson().fromJson(api("sell/new?count=5").toString(), HomeData.class));
    }

    @Test
    public void timeAgoCountsTheDaysHoursMinutesAndSecondsSinceThen() {
        // Worked number: 2×24+3 = 51 h, ×60+4 = 3064 min, ×60 = 183840 s, ×1000+5000 = 183845000
        // ms.
        long ago = ((2 * 24 + 3) * 60 + 4) * 60 * 1000L + 5000;
        assertEquals("2天3小时4分钟5秒前", CommonUtils.getTimeAgo(System.currentTimeMillis() - ago));
    }

    @Test
    public void theBannerStopsTurningWhenItLeavesTheScreenAndGoesOnWhenBack() {
        MainActivity main = start(MainActivity.class);
        ListView home = (ListView) main.findViewById(R.id.home_listview);
        waitUntil("the home list", () -> home.getCount() == 16);
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.ll_top_news_viewpager)).getChildAt(0);
        ViewGroup parent = (ViewGroup) banners.getParent();
        // With the pager detached for nine seconds of looper time, it must stay on page 0.
        parent.removeView(banners);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, banners.getCurrentItem());
        parent.addView(banners);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after reattaching, it has turned once, to page 1.
        assertEquals(1, banners.getCurrentItem());
    }

    private static List<String> marked(ListView list) {
        // Settles first, then returns the choices of laid-out rows whose tv_detail_flag is
        // visible, which are the rows marked as chosen.
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_detail_flag).getVisibility() == View.VISIBLE) {
                names.add(text(list.getChildAt(i), R.id.tv_detail_choice));
            }
        }
        return names;
    }
}
