/*
 * Walks the browse screens as a new user would: home, spot, supply and demand, news, goods detail,
 * the in-app browser and the me tab. It runs under Robolectric against the backend started by the
 * support class and asserts on the texts each screen shows. Tests start MainActivity, switch tabs
 * with tab() and wait for list counts with waitUntil before touching anything. Activities opened
 * along the way are picked up with follow(), and their results go back through returnTo(). The
 * tall screen qualifier lets many rows lay out at once, which getChildAt-based reads rely on. The
 * static helpers at the end are imported by BrowseRulesTest as well.
 */
package com.mimevo.zhaomian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.mimevo.zhaomian.activity.BrowserActivity;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.fragment.MainFragment;
import com.mimevo.zhaomian.fragment.MatchFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The browse jobs, each tried from the app's own screens as a new user would, against the backend stand-in. */
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseJobsTest extends AppTestSupport {

    @Test
    public void homeShowsBannersAndTheNewestListingsAndRefreshesOnPullDown() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView home = (ListView) main.findViewById(R.id.home_listview);
        // Sixteen rows: position 0 is not a listing, and the loop below reads positions 1 to 15 as
        // five each of 现货, 采购 and 供货.
        waitUntil("the home list", () -> home.getCount() == 16);
        // Lets the rows lay out after the adapter fills, so that getChildAt returns rows with the
        // new data.
        settle();
        assertEquals("新棉上市 现货直供", text(main, R.id.top_title));
        assertEquals(Arrays.asList("现货", "美国", "￥", "15200", "颜色级:", "白棉2级", "长度:", "30mm", "马值:", "A级",
                "产地:", "美国", "重量(吨):", "40.210"), shownTexts(home.getChildAt(1)));
        List<String> types = new ArrayList<>();
        for (int i = 1; i < 16; i++) {
            // Asking the adapter for a view with no convert view builds each row fresh, so rows
            // below the screen can still be read.
            types.add(text(home.getAdapter().getView(i, null, home), R.id.tv_batch_num));
        }
        assertEquals(Arrays.asList("现货", "现货", "现货", "现货", "现货", "采购", "采购", "采购", "采购", "采购",
                "供货", "供货", "供货", "供货", "供货"), types);

        // The banner pager is the first child of its container. The image on its first page opens
        // the article in BrowserActivity, with the banner's title as the header.
        ViewGroup banners = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_top_news_viewpager)).getChildAt(0);
        banners.getChildAt(0).findViewById(R.id.ad_image).performClick();
        BrowserActivity browser = (BrowserActivity) follow(main);
        assertEquals("新棉上市 现货直供", text(browser, R.id.head_title));
        assertEquals("http://www.trade-portal.example/api/article/info/9", webView(browser).getLastLoadedUrl());

        // another seller withdraws the newest spot listing; pulling the list down shows the change
        api("sell/delete?sellIds=1012,");
        pull(main.findViewById(R.id.pull_to_refreshView), 600);
        waitUntil("the home list to reload", () -> "12450".equals(text(home.getChildAt(1), R.id.tv_price)));
        // Scroll 0 means the pull view sprang back once the refresh finished.
        assertEquals(0, main.findViewById(R.id.pull_to_refreshView).getScrollY());
    }

    @Test
    public void spotTabShowsTheFirstPageSortsPagesAndReloads() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        // A first page holds ten rows.
        waitUntil("the spot list", () -> spot.getCount() == 10);
        settle();
        assertEquals(Arrays.asList("[新疆]", "2130B1", "2015-10-30", "￥14200", "购买", "交货地:乌鲁木齐北站棉库", "类型:机采棉",
                "公重:37.105", "颜色级:白棉2级", "马值:B1级", "长度:30mm", "回潮:6.9", "杂含:1.9"), shownTexts(spot.getChildAt(0)));

        View pullView = main.findViewById(R.id.pull_refresh_view);
        // A pull-up at the end asks for the next page. The count rises from 10 to 12, so page two
        // has two rows, and the second pull-up finds nothing and toasts instead.
        pullUpAtEnd(spot, pullView);
        waitUntil("the next page", () -> spot.getCount() == 12);
        // Positions 9, 10 and 11 are the last row of page one and both rows of page two.
        assertEquals(Arrays.asList("12600", "12880", "15200"), prices(spot, 9, 12));
        pullUpAtEnd(spot, pullView);
        waitUntil("the end of the list", () -> "没有更多数据了".equals(lastToast()));
        assertEquals(12, spot.getCount());

        // Each sort header click reloads the list in a new order: ll_time gives oldest first here,
        // and ll_price gives cheapest first.
        main.findViewById(R.id.ll_time).performClick();
        waitUntil("the oldest first", () -> "15200".equals(price(spot, 0)));
        main.findViewById(R.id.ll_price).performClick();
        waitUntil("the cheapest first", () -> "12450".equals(price(spot, 0)));

        // A pull-down reloads from page one in the default order, dropping page two, so the count
        // falls back to ten.
        pull(pullView, 600);
        waitUntil("the first page again", () -> "14200".equals(price(spot, 0)) && spot.getCount() == 10);
    }

    @Test
    public void spotFilterPicksSixValuesAndConfirmReloadsTheListAllMeansNoFilter() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        waitUntil("the spot list", () -> spot.getCount() == 10);

        main.findViewById(R.id.tv_filter).performClick();
        Activity filter = follow(main);
        // Each pick opens its own picker activity, chooses the value and hands the result back to
        // the filter screen.
        pick(filter, R.id.storage, "南通港棉花库");
        pick(filter, R.id.origin, "美国");
        pick(filter, R.id.type, "进口棉");
        pick(filter, R.id.color_level, "白棉2级");
        pick(filter, R.id.length, "30mm");
        pick(filter, R.id.micron, "A级");
        assertTrue(shownTexts(filter.findViewById(R.id.storage)).contains("南通港棉花库"));
        filter.findViewById(R.id.makesure).performClick();
        // Hands the filter activity's result to MainActivity, which reloads. With all six values
        // set, only the 15200 listing matches.
        returnTo(main, filter);
        waitUntil("the filtered list", () -> spot.getCount() == 1);
        assertEquals("15200", price(spot, 0));

        // a fresh filter screen shows 全部 everywhere; confirming it lifts the filter
        main.findViewById(R.id.btn_filter).performClick();
        filter = follow(main);
        // Only the micron picker is checked. Confirming with nothing chosen brings back the
        // ten-row first page.
        assertEquals("全部", text(filter.findViewById(R.id.micron), R.id.tv_what));
        filter.findViewById(R.id.makesure).performClick();
        returnTo(main, filter);
        waitUntil("the whole list", () -> spot.getCount() == 10);
    }

    @Test
    public void supplyAndDemandTabSwitchesSortsAndPages() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        // Index 2 of the main fragment's pages is the supply and demand fragment. Its page 0 is
        // supply and its page 1 is demand.
        MatchFragment match = (MatchFragment) mainFragment(main).getFragment(2);
        View supply = match.getPages().get(0).getRootView();
        ListView supplies = (ListView) supply.findViewById(R.id.listview);
        waitUntil("the supply list", () -> supplies.getCount() == 6);
        assertEquals("13100", price(supplies, 0));
        assertEquals("采购", text(supplies.getChildAt(0), R.id.how));

        supply.findViewById(R.id.ll_time).performClick();
        waitUntil("the oldest supply first", () -> "13250".equals(price(supplies, 0)));
        supply.findViewById(R.id.ll_price).performClick();
        waitUntil("the cheapest supply first", () -> "13100".equals(price(supplies, 0)));
        pullUpAtEnd(supplies, supply.findViewById(R.id.pull_refresh_view));
        waitUntil("the end of the supply list", () -> "没有更多数据了".equals(lastToast()));

        // btn_caigou switches the match fragment to its demand page, whose list loads
        // independently of the supply list.
        main.findViewById(R.id.btn_caigou).performClick();
        settle();
        ListView demands = (ListView) match.getPages().get(1).getRootView().findViewById(R.id.listview);
        waitUntil("the demand list", () -> demands.getCount() == 6);
        assertTrue(shownTexts(demands.getChildAt(0)).containsAll(Arrays.asList("￥13600", "供货")));
    }

    @Test
    public void supplyFilterPicksInItsOwnPanelAndReloadsTheShownPage() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_purchase);
        MatchFragment match = (MatchFragment) mainFragment(main).getFragment(2);
        View supply = match.getPages().get(0).getRootView();
        ListView supplies = (ListView) supply.findViewById(R.id.listview);
        waitUntil("the supply list", () -> supplies.getCount() == 6);

        supply.findViewById(R.id.tv_filter).performClick();
        settle();
        // The supply filter is a panel fragment hosted in MainActivity, not a separate activity,
        // so it is reached through getFilterFragment.
        View filter = main.getFilterFragment().getView();
        assertEquals("产地", pickInPanel(main, R.id.origin, "山东", R.id.makesure));
        assertEquals("山东", text(filter.findViewById(R.id.origin), R.id.tv_what));
        filter.findViewById(R.id.makesure).performClick();
        waitUntil("the filtered supply list", () -> supplies.getCount() == 1);
        assertEquals("13800", price(supplies, 0));
        // Confirming removes the panel, so getFilterFragment returns null afterwards.
        assertEquals(null, main.getFilterFragment());
    }

    @Test
    public void goodsDetailShowsEveryFieldWithTheChargeAndTotalOfEachList() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView home = (ListView) main.findViewById(R.id.home_listview);
        waitUntil("the home list", () -> home.getCount() == 16);
        // Row 1 is the newest home listing. The detail activity it opens is read whole, from the
        // back button to the cart button.
        clickRow(home, 1);
        assertEquals(Arrays.asList("返回", "商品详情", "[美国]", "2130A", "￥15200", "颜色级：", "白棉2级", "存放库：", "南通港棉花库",
                "批号：", "US001150930", "类型：", "进口棉", "长度级：", "30mm", "马克隆值：", "A级", "比强：", "30.5", "长整：", "83.8",
                "轧工：", "P1", "颜色级：", "白棉2级", "存放库：", "南通港棉花库", "公司：", "找棉网自营", "数量：", "40.210吨",
                "手续费：", "￥0.00", "合计：", "￥61,1192.00", "加入购物车"), shownTexts(follow(main).getWindow().getDecorView()));
        // the home list has no fee rate: its charge is 0; the total is quantity × price in each list
        clickRow(home, 6);
        // Worked example: 60 t × 14900 = 894000, shown as ￥89,4000.00 with the comma four digits
        // from the right. The charge is ￥0.00 because the home list carries no fee rate.
        assertEquals(Arrays.asList("60吨", "￥0.00", "￥89,4000.00", "确认供货"), sums(follow(main)));
        clickRow(home, 11);
        assertEquals(Arrays.asList("70吨", "￥0.00", "￥96,6000.00", "去下单"), sums(follow(main)));

        tab(main, R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        waitUntil("the spot list", () -> spot.getCount() == 10);
        tab(main, R.id.tab_purchase);
        MatchFragment match = (MatchFragment) mainFragment(main).getFragment(2);
        ListView supplies = (ListView) match.getPages().get(0).getRootView().findViewById(R.id.listview);
        ListView demands = (ListView) match.getPages().get(1).getRootView().findViewById(R.id.listview);
        waitUntil("the supply and demand lists", () -> supplies.getCount() == 6 && demands.getCount() == 6);
        answered(); // the fee rate comes beside the lists
        settle();
        // Now the fee rate is loaded. Spot: 37.105 t × 14200 = 526891 for the total, and 37.105 ×
        // 25 = 927.625 for a ￥927.62 charge. Supply: 120 t × 25 = 3000. Demand: 200 t × 25 = 5000.
        // Each total is quantity × price alone, without the charge.
        clickRow(spot, 0);
        assertEquals(Arrays.asList("37.105吨", "￥927.62", "￥52,6891.00", "加入购物车"), sums(follow(main)));
        clickRow(supplies, 0);
        assertEquals(Arrays.asList("120吨", "￥3000.00", "￥157,2000.00", "去下单"), sums(follow(main)));
        clickRow(demands, 0);
        assertEquals(Arrays.asList("200吨", "￥5000.00", "￥272,0000.00", "确认供货"), sums(follow(main)));
    }

    @Test
    public void newsTabShowsFourCategoriesAndARowOpensItsArticleInTheBrowser() throws Exception {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_quotation);
        // Index 3 is the news fragment. Child 0 of its pager holds the 市场分析 list.
        ViewPager pages = (ViewPager) mainFragment(main).getFragment(3).getView().findViewById(R.id.viewpager);
        ListView analysis = (ListView) pages.getChildAt(0).findViewById(R.id.pager_item_listview);
        waitUntil("市场分析", () -> analysis.getCount() == 3);
        settle();
        assertEquals(Arrays.asList("新棉收购价格企稳，纺企补库意愿回升", "2015-11-18 08:30:00",
                "本周新疆籽棉收购价格在6.2-6.5元/公斤区间窄幅波动，皮棉现货成交有所放量。"), shownTexts(analysis.getChildAt(0)));
        int[] tabs = {R.id.hangyeyaowen, R.id.shujufenxi, R.id.gongsidongtai};
        String[] newest = {"2015年度棉花目标价格补贴政策继续实施", "10月纺织品服装出口数据解读", "找棉网现货专区上线"};
        // Each category tab loads its page. firstTitles searches every page made so far, so the
        // check does not depend on which pager child holds which category.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String title = newest[i];
            waitUntil(title, () -> firstTitles(pages).contains(title));
        }

        clickRow(analysis, 1);
        BrowserActivity browser = (BrowserActivity) follow(main);
        assertEquals("郑棉期货震荡偏弱，基差小幅走扩", text(browser, R.id.head_title));
        String url = webView(browser).getLastLoadedUrl();
        assertEquals("http://www.trade-portal.example/api/article/info/2", url);
        // Fetching the URL directly confirms that the backend serves the article the browser was
        // pointed at.
        assertTrue(get(url).contains("<title>郑棉期货震荡偏弱，基差小幅走扩</title>"));
        // the page loads: the progress shows while it does
        WebView page = (WebView) browser.findViewById(R.id.webview);
        // Robolectric's WebView loads nothing, so the test calls the client's page callbacks
        // itself to drive the progress bar.
        webView(browser).getWebViewClient().onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.progressbar).getVisibility());
        webView(browser).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, browser.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.data_error).getVisibility());
    }

    @Test
    public void browserWithoutNetworkShowsItsPanelAndATapReloadsOnceTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports no active network before the browser starts. The
        // browser therefore shows its error panel and toasts, and no URL is ever loaded.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        BrowserActivity browser = start(BrowserActivity.class, new Intent(context(), BrowserActivity.class)
                .putExtra("title", "找棉网现货专区上线").putExtra("url", "http://www.trade-portal.example/api/article/info/9"));
        assertEquals("找棉网现货专区上线", text(browser, R.id.head_title));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.data_error).getVisibility());
        assertEquals("网络连接错误，请连接后重试", lastToast());
        assertEquals(null, webView(browser).getLastLoadedUrl());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // Once the network is back, tapping the error panel hides it and loads the URL taken from
        // the intent.
        browser.findViewById(R.id.data_error).performClick();
        assertEquals(View.GONE, browser.findViewById(R.id.data_error).getVisibility());
        assertEquals("http://www.trade-portal.example/api/article/info/9", webView(browser).getLastLoadedUrl());
    }

    @Test
    public void aboutWeiboAndWechatPagesOpenFromTheMeTab() {
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.tab_more);
        // Each row on the me tab opens a page whose header title is checked against the same index
        // in titles.
        int[] rows = {R.id.about, R.id.weibo, R.id.wechat};
        String[] titles = {"关于我们", "官方微博", "官方微信"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(titles[i], text(follow(main), R.id.head_title));
        }
    }

    static void settle() {
        // Runs main-looper tasks due within the next 100 ms of looper time. That covers the posted
        // layout and adapter work these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static MainFragment mainFragment(MainActivity main) {
        // The main fragment is found by its tag "main", the same tag AppStartTest uses.
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag("main");
    }

    /** Taps a tab; the tabs' pager scrolls to it as the screen is drawn. */
    static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // One second of looper time lets the tab click's posted work and page change run before
        // the draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = main.getWindow().getDecorView();
        // The bitmap only gives the draw a target of the decor view's size. The pixels are thrown
        // away, because the draw pass is what matters.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void clickRow(ListView list, int position) {
        settle();
        // getChildAt takes an index among laid-out rows, so the adapter position is offset by the
        // first visible one. For example, position 11 with first visible 9 is child 2. The row
        // must already be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    /** The price a row shows, once the list is scrolled to it. */
    static String price(ListView list, int position) {
        // setSelection scrolls the row into view and settle lays it out, so the getChildAt offset
        // below finds it.
        list.setSelection(position);
        settle();
        // substring(1) drops the leading currency sign, so ￥15200 becomes 15200.
        return text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.price).substring(1);
    }

    /** Scrolls the list to its end and drags it further up. */
    static void pullUpAtEnd(ListView list, View pullView) {
        // Selecting the last row puts the list at its end, so the upward drag asks for more rows
        // instead of scrolling.
        list.setSelection(list.getCount() - 1);
        pull(pullView, -600);
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) across the view and lets go. */
    static void pull(View view, int dy) {
        settle();
        long t = SystemClock.uptimeMillis();
        // Touches land at the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag is split into a 40 px step in dy's direction and then the full distance, with
        // events 10 ms apart, before release at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Opens a picker of the filter screen, picks the value and confirms. */
    static void pick(Activity filter, int picker, String value) {
        // The picker is its own activity, followed from the filter screen. Its chosen value
        // returns through returnTo after makesure finishes it.
        filter.findViewById(picker).performClick();
        Activity detail = follow(filter);
        ListView values = (ListView) detail.findViewById(R.id.lv_detail);
        clickRow(values, positionOf(values, value));
        detail.findViewById(R.id.makesure).performClick();
        returnTo(filter, detail);
    }

    /**
     * Opens a picker of the supply/demand filter panel, picks the value and leaves with the button (确定 or back);
     * returns the picker's title. Until the dictionaries are in the picker opens empty: go back and try again.
     */
    static String pickInPanel(MainActivity main, int picker, String value, int button) {
        // framelayout_home stacks the panels, and the last child is the one on top, which is the
        // picker just opened.
        ViewGroup panels = (ViewGroup) main.findViewById(R.id.framelayout_home);
        // Each attempt opens the picker. If its list is still empty, the attempt closes it with
        // ll_clear so the next one opens it fresh. This repeats until values appear or the
        // ten-second limit fails the test.
        waitUntil("the dictionaries", () -> {
            main.getFilterFragment().getView().findViewById(picker).performClick();
            settle();
            View shown = panels.getChildAt(panels.getChildCount() - 1);
            if (((ListView) shown.findViewById(R.id.lv_detail)).getCount() > 0) {
                return true;
            }
            shown.findViewById(R.id.ll_clear).performClick();
            settle();
            return false;
        });
        View detail = panels.getChildAt(panels.getChildCount() - 1);
        ListView values = (ListView) detail.findViewById(R.id.lv_detail);
        clickRow(values, positionOf(values, value));
        detail.findViewById(button).performClick();
        settle();
        // The title is read from the detail view captured before the button was pressed.
        return text(detail, R.id.choice);
    }

    static int positionOf(ListView list, String value) {
        settle();
        // Only laid-out rows are searched, so the value must be on screen. The returned index is
        // an adapter position, ready for clickRow.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_detail_choice).equals(value)) {
                return i + list.getFirstVisiblePosition();
            }
        }
        throw new AssertionError(value + " not shown");
    }

    /** Hands the result the finished activity has set to the one that started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child must have called finish before its result is passed on. receiveResult takes
        // the child's starting intent, its result code and its result intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static List<String> sums(Activity detail) {
        // Reads the quantity, charge, total and action button label of a goods detail, in that
        // order.
        return Arrays.asList(text(detail, R.id.tv_quantity), text(detail, R.id.tv_charge), text(detail, R.id.tv_total_price),
                text(detail, R.id.go_to_bill));
    }

    /**
     * from is inclusive and to is exclusive. Each price() call scrolls to its own row first.
     */
    static List<String> prices(ListView list, int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            texts.add(price(list, i));
        }
        return texts;
    }

    /** The title of the first row of each category page made so far. */
    private static List<String> firstTitles(ViewPager pages) {
        List<String> titles = new ArrayList<>();
        // Only pages the pager has created so far are read, and an empty list contributes no
        // title.
        for (int k = 0; k < pages.getChildCount(); k++) {
            ListView list = (ListView) pages.getChildAt(k).findViewById(R.id.pager_item_listview);
            if (list.getCount() > 0) {
                titles.add(text(list.getAdapter().getView(0, null, list), R.id.title));
            }
        }
        return titles;
    }

    private static ShadowWebView webView(Activity browser) {
        // The shadow gives the last loaded URL and the WebViewClient that the browser installed.
        return shadowOf((WebView) browser.findViewById(R.id.webview));
    }
}
