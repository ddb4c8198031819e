/*
 * Drives the app's trading flows end to end under Robolectric: adding to and checking out a cart,
 * ordering a listing, offering supply on a demand, moving an order through its steps, paging order
 * lists, reading an order's detail and deleting one's own listings. Each test first seeds
 * server-side data through `api` or `cart`, then calls `logIn`, and only then opens screens, so
 * the seeded data is in place when a screen loads. Screens are reached by clicking and then
 * calling `follow` on the started activity. Asynchronous results are awaited with `waitUntil`. The
 * helpers at the bottom turn taps, swipes, pulls and camera or gallery results into Robolectric
 * calls, and `row` and `shownList` are the lookups that nearly every step goes through.
 */
package com.mimevo.zhaomian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.GoodsDetail;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.activity.OrderBigImage;
import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.activity.OrderSubmitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The trade jobs run through the app's screens against the backend stand-in. */
public class TradeJobsTest extends AppTestSupport {

    /**
     * Before login, both the spot row's buy button and the goods detail's button show the login
     * toast and open the account screen. After `logIn("3")` the same two activity instances lead
     * to the cart. Adding the same goods a second time merges it into its existing row: one row,
     * total ￥1,4200.00 doubled to ￥2,8400.00.
     */
    @Test
    public void addToCartFromSpotRowAndGoodsDetailOnceLoggedIn() {
        MainActivity main = mainTab(R.id.tab_spot);
        ListView spot = (ListView) main.findViewById(R.id.lv_spot);
        row(spot, 0).findViewById(R.id.buy).performClick();
        assertEquals("请登录后购买", lastToast());
        assertTrue(follow(main) instanceof AccountManagerActivity);
        // The detail button shows the same toast text as the row button, so the toast is cleared
        // first; otherwise the next `lastToast` check would pass on the old toast.
        ShadowToast.reset();
        spot.performItemClick(row(spot, 0), 0, 0);
        GoodsDetail detail = (GoodsDetail) follow(main);
        assertEquals("加入购物车", text(detail, R.id.go_to_bill));
        detail.findViewById(R.id.go_to_bill).performClick();
        assertEquals("请登录后购买", lastToast());
        assertTrue(follow(detail) instanceof AccountManagerActivity);
        logIn("3");

        // The activities opened before login are reused, so this shows the buttons change
        // behaviour on login alone.
        row(spot, 0).findViewById(R.id.buy).performClick();
        ListView rows = (ListView) follow(main).findViewById(R.id.delete_cart_list);
        assertTrue(shownTexts(row(rows, 0)).containsAll(Arrays.asList("65007151030", "乌鲁木齐北站棉库", "￥14200", "￥1,4200.00")));
        detail.findViewById(R.id.go_to_bill).performClick();
        ListView again = (ListView) follow(detail).findViewById(R.id.delete_cart_list);
        // Amounts are grouped in fours after the yuan sign, so 2 × 14200 shows as "￥2,8400.00".
        assertEquals("the same goods is added to its row", "￥2,8400.00", text(row(again, 0), R.id.tv_total_price));
        assertEquals(1, again.getAdapter().getCount());
    }

    /**
     * The cart holds three goods, seeded as id/ton pairs. The third is in a different store from
     * the first two. Totals, the store rule, deleting by sliding and the empty-selection refusal
     * are all checked against these three rows.
     */
    @Test
    public void cartSelectsOneStoreTotalsDeletesBySlidingAndRefusesAnEmptyCheckout() throws Exception {
        cart("3", "1001", "1", "1005", "2", "1002", "1");
        logIn("3");
        Activity cart = open(mainTab(R.id.tab_more), R.id.cart);
        answered();
        ListView rows = (ListView) cart.findViewById(R.id.delete_cart_list);
        assertTrue(shownTexts(row(rows, 0)).containsAll(Arrays.asList("65001151012", "乌鲁木齐北站棉库", "36.852", "￥13650", "￥1,3650.00")));
        // With nothing checked, checkout refuses with a toast instead of starting an activity.
        cart.findViewById(R.id.tv_go_bill).performClick();
        assertEquals("请选择商品", lastToast());

        check(rows, 0);
        check(rows, 1);
        // Rows 0 and 1 give 1 + 2 = 3.00 tons and a fee of ￥75.00, which is 25 per ton (the 1-ton
        // footer below shows ￥25.00). The total is 13650 + 2 × 14200 = 42050, so the footer total
        // leaves the fee out.
        assertEquals(Arrays.asList("数量：", "3.00吨", "手续费：", "￥75.00", "合计：", "￥4,2050.00", "去结算"), footer(cart));
        // Checking a row from another store is refused with a toast naming that store, and the
        // footer keeps the earlier 3.00 tons.
        check(rows, 2);
        assertEquals("请选择同一存货地商品！库尔勒中储棉库", lastToast());
        assertTrue(footer(cart).contains("3.00吨"));

        View second = row(rows, 1);
        // The swipe exposes the delete button by scrolling the row content left by exactly the
        // `delete_action_len` dimension.
        swipeLeft(rows, second);
        assertEquals(cart.getResources().getDimensionPixelSize(R.dimen.delete_action_len), second.getScrollX());
        second.findViewById(R.id.delete_action).performClick();
        // The delete is confirmed by clicking the dialog's content view.
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
        // Deleting reloads the list. The other store's row moves from position 2 to 1.
        waitUntil("the list reloaded", () -> rows.getAdapter().getCount() == 2);
        assertEquals("库尔勒中储棉库", text(row(rows, 1), R.id.tv_place));
        // After the reload, row 0 is still selected and alone: 1.00 ton, ￥25.00 fee, ￥1,3650.00.
        assertTrue(footer(cart).containsAll(Arrays.asList("1.00吨", "￥25.00", "￥1,3650.00")));

        // Tapping the checkbox again unchecks row 0, so the selection is empty again and no
        // activity is started.
        check(rows, 0);
        cart.findViewById(R.id.tv_go_bill).performClick();
        assertEquals("请选择商品", lastToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }

    /**
     * Checks out two cart goods, picks the second saved address through the address screen and
     * enters an invoice title. It then submits and checks that the order, its title and the
     * remaining cart goods show up.
     */
    @Test
    public void orderSubmitFromCartWithAnotherAddressAndInvoiceTitle() throws Exception {
        cart("3", "1001", "1", "1005", "2", "1002", "1");
        logIn("3");
        MainActivity main = mainTab(R.id.tab_more);
        Activity cart = open(main, R.id.cart);
        answered();
        ListView rows = (ListView) cart.findViewById(R.id.delete_cart_list);
        check(rows, 0);
        check(rows, 1);
        cart.findViewById(R.id.tv_go_bill).performClick();
        Activity submit = follow(cart);
        answered();
        ListView items = (ListView) submit.findViewById(R.id.listview);
        // Three rows: the buyer and address header at 0, then one row per checked goods.
        waitUntil("the items", () -> items.getAdapter().getCount() == 3);
        assertTrue(shownTexts(row(items, 0)).containsAll(Arrays.asList("李秀梅", "山东省济南市历城区工业北路166号")));
        assertEquals("65004151022", text(row(items, 2), R.id.tv_pihao));
        assertEquals("2吨", text(row(items, 2), R.id.tv_weight));
        assertEquals("￥2,8400.00", text(row(items, 2), R.id.tv_total_price));
        assertTrue(shownTexts(submit.findViewById(R.id.ll_order_submit)).containsAll(Arrays.asList("3.00吨", "￥75.00", "￥4,2050.00")));

        row(items, 0).findViewById(R.id.ll_custom_info).performClick();
        Activity addresses = follow(submit);
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        list.performItemClick(row(list, 1), 1, 0);
        // Robolectric does not pass a result from one activity back to another by itself, so the
        // address screen's result code and intent are handed to the submit screen here.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent,
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(shownTexts(row(items, 0)).containsAll(Arrays.asList("孙志刚", "13900000012", "山东省滨州市邹平县黛溪三路9号原料仓库")));
        ((EditText) row(items, 0).findViewById(R.id.ed_title)).setText("华鲁纺织&棉业");
        submit.findViewById(R.id.tv_submit_bill).performClick();
        waitUntil("submitted", () -> submit.findViewById(R.id.rl_order_feedback).getVisibility() == View.VISIBLE);
        // Six seconds run out the auto-close countdown. In `submitted`, one second leaves 4, so
        // here it reaches 0 and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("下单成功,0秒后自动关闭", text(submit, R.id.tv_order_feedback));
        assertTrue(submit.isFinishing());
        assertEquals("华鲁纺织&棉业", api("order/list?trxorderDTO.buyerId=3").getJSONObject("entity").getJSONArray("data")
                .getJSONObject(0).getString("invoiceTitle"));

        // The new purchase order waits for payment. The cart keeps only the unchecked goods.
        View order = row(shownList(open(main, R.id.all_order), R.id.order_listview), 0);
        assertTrue(shownTexts(order).containsAll(Arrays.asList("交易待付款", "65001151012", "上传汇款单")));
        ListView left = (ListView) open(main, R.id.cart).findViewById(R.id.delete_cart_list);
        assertEquals("65002151015", text(row(left, 0), R.id.tv_pihao));
        assertEquals(1, left.getAdapter().getCount());
    }

    /**
     * Buys one listing straight from a supply row's button and another from its detail page; each
     * opens the order screen directly. The fee is again 25 per ton: 120 t → ￥3000.00, 250 t →
     * ￥6250.00. The order list shows the later order first.
     */
    @Test
    public void buyOneListingFromASupplyRowAndFromItsDetail() throws Exception {
        logIn("3");
        MainActivity main = mainTab(R.id.tab_purchase);
        ListView supply = shownList(main, R.id.listview);
        row(supply, 0).findViewById(R.id.how).performClick();
        submitted(follow(main), "65104151027", "120吨", "￥3000.00", "￥157,2000.00");

        supply.performItemClick(row(supply, 1), 1, 0);
        Activity detail = follow(main);
        assertEquals("去下单", text(detail, R.id.go_to_bill));
        detail.findViewById(R.id.go_to_bill).performClick();
        submitted(follow(detail), "65103151024", "250吨", "￥6250.00", "￥347,0000.00");

        ListView orders = shownList(orders(mainTab(R.id.tab_more), R.id.all_order, R.id.purchase_order), R.id.order_listview);
        assertEquals("65103151024", text(row(orders, 0), R.id.tv_pihao));
        assertEquals("65104151027", text(row(orders, 1), R.id.tv_pihao));
    }

    /**
     * User 2 offers supply on demand rows 2 and 3; a second offer on row 2 is refused. User 3, the
     * demand's owner, sees two offers and orders from the first. User 2 then has one system notice
     * for the new order and both offers under sent purchase messages.
     */
    @Test
    public void offerSupplyFromADemandRowAndDetailThenTheOwnerOrdersFromThePurchaseMessage() throws Exception {
        logIn("2");
        MainActivity main = mainTab(R.id.tab_purchase);
        main.findViewById(R.id.btn_caigou).performClick();
        ListView demand = shownList(main, R.id.listview);
        row(demand, 2).findViewById(R.id.how).performClick();
        // The first send has to finish before the second tap, or the refusal could not come yet.
        waitUntil("sent", () -> "供货消息发送成功".equals(lastToast()));
        row(demand, 2).findViewById(R.id.how).performClick();
        waitUntil("refused", () -> "您已对该采购信息发送过供货消息".equals(lastToast()));
        demand.performItemClick(row(demand, 3), 3, 0);
        Activity detail = follow(main);
        assertEquals("确认供货", text(detail, R.id.go_to_bill));
        // The same success text is expected again, so the old toast is cleared first; otherwise
        // the wait would pass at once.
        ShadowToast.reset();
        detail.findViewById(R.id.go_to_bill).performClick();
        waitUntil("sent", () -> "供货消息发送成功".equals(lastToast()));

        logIn("3");
        Activity messages = open(mainTab(R.id.tab_more), R.id.ms_manager);
        messages.findViewById(R.id.supply_msg).performClick();
        ListView offers = shownList(messages, R.id.ms_manager_listview);
        waitUntil("the offers", () -> offers.getAdapter().getCount() == 2);
        View first = row(offers, 0);
        assertEquals("收到一条采购消息！", text(first, R.id.tv_ms_title));
        first.findViewById(R.id.ll_ms_title).performClick();
        // The title row toggles the message open, and only the opened message shows its full text.
        waitUntil("expanded", () -> shownTexts(first).toString().contains("新疆天棉轧花有限公司（13800000001）愿意为您的采购信息CG20151104"));
        first.findViewById(R.id.ll_ms).performClick();
        submitted(follow(messages), "CG20151104", "80吨", "￥2000.00", "￥106,4000.00");

        logIn("2");
        messages = open(mainTab(R.id.tab_more), R.id.ms_manager);
        ListView system = shownList(messages, R.id.ms_manager_listview);
        waitUntil("the new order's notice", () -> system.getAdapter().getCount() == 1);
        assertEquals("收到一条系统消息！", text(row(system, 0), R.id.tv_ms_title));
        messages.findViewById(R.id.purchase_msg).performClick();
        ListView sent = shownList(messages, R.id.ms_manager_listview);
        waitUntil("the offers sent", () -> sent.getAdapter().getCount() == 2);
        assertEquals("收到一条供货消息！", text(row(sent, 0), R.id.tv_ms_title));
    }

    /**
     * One purchase order from listing 3001 moves through every step. The buyer uploads a
     * remittance slip. The seller uploads a delivery slip from the gallery. The buyer confirms
     * pickup. The seller uploads an invoice photo. The buyer confirms the invoice and completes
     * the trade. The tab badges count orders in each state for the logged-in side, and once the
     * trade is done the buyer's pickup and invoice badges are gone.
     */
    @Test
    public void orderStepsMoveOnFromRemittanceToInvoiceAndTheBadgesCountThem() throws Exception {
        api("order/add?userId=3&sellId=3001&source=1");
        logIn("3");
        MainActivity buyer = mainTab(R.id.tab_more);
        waitUntil("the badge", () -> buyer.findViewById(R.id.tv_ms_willpay).getVisibility() == View.VISIBLE);
        assertEquals("1", text(buyer, R.id.tv_ms_willpay));
        OrderManagerActivity orders = orders(buyer, R.id.willpay, R.id.purchase_order);
        act(orders, "交易待付款", "上传汇款单");
        camera(orders);

        logIn("2");
        MainActivity seller = mainTab(R.id.tab_more);
        waitUntil("the badge", () -> seller.findViewById(R.id.tv_ms_willpick).getVisibility() == View.VISIBLE);
        assertEquals("1", text(seller, R.id.tv_ms_willpick));
        // The pay badge is the buyer's count, so the seller does not see it.
        assertEquals(View.GONE, seller.findViewById(R.id.tv_ms_willpay).getVisibility());
        orders = orders(seller, R.id.willpick, R.id.supply_order);
        act(orders, "待提货", "上传提货单");
        gallery(orders);

        logIn("3");
        // The `MainActivity` from the buyer's first session is reused after logging back in.
        OrderManagerActivity picking = orders(buyer, R.id.willpick, R.id.purchase_order);
        row(shownList(picking, R.id.order_listview), 0).findViewById(R.id.tv_order_detail).performClick();
        ListView detail = (ListView) follow(picking).findViewById(R.id.order_listview);
        waitUntil("the order", () -> detail.getAdapter().getCount() == 2);
        assertEquals(R.drawable.detail_1_2, shadowOf(((ImageView) row(detail, 0).findViewById(R.id.detail_image)).getDrawable()).getCreatedFromResId());
        act(picking, "已上传提货单", "确认提货");
        waitUntil("confirmed", () -> "操作成功".equals(lastToast()));
        logIn("2");
        orders = orders(seller, R.id.willbill, R.id.supply_order);
        act(orders, "待开票", "上传发票");
        camera(orders);
        logIn("3");
        act(orders(buyer, R.id.willbill, R.id.purchase_order), "已开票", "确认已开票");
        waitUntil("confirmed", () -> "操作成功".equals(lastToast()));
        act(orders(buyer, R.id.all_order, R.id.purchase_order), "交易成功", "交易完成");
        MainActivity after = mainTab(R.id.tab_more);
        waitUntil("the counts", () -> after.findViewById(R.id.tv_ms_willbill).getVisibility() == View.GONE);
        assertEquals(View.GONE, after.findViewById(R.id.tv_ms_willpick).getVisibility());
    }

    /**
     * Eleven orders, listed ten to a page and newest first. An empty status tab shows its empty
     * view. The first pull loads the eleventh order, whose number ends in 0001 as the oldest. A
     * pull with nothing left shows the "no more data" toast.
     */
    @Test
    public void ordersListByStatusAndPage() throws Exception {
        for (int i = 0; i < 11; i++) {
            api("order/add?userId=3&sellId=3001&source=1");
        }
        logIn("3");
        MainActivity main = mainTab(R.id.tab_more);
        ListView picking = shownList(orders(main, R.id.willpick, R.id.purchase_order), R.id.order_listview);
        assertEquals(0, picking.getAdapter().getCount());
        assertEquals(View.VISIBLE, picking.getEmptyView().getVisibility());
        ListView paying = shownList(orders(main, R.id.willpay, R.id.purchase_order), R.id.order_listview);
        waitUntil("page 1", () -> paying.getAdapter().getCount() == 10);
        pullUp(paying);
        waitUntil("page 2", () -> paying.getAdapter().getCount() == 11);
        assertTrue(text(row(paying, 10), R.id.tv_danhao).endsWith("0001"));
        pullUp(paying);
        waitUntil("no page 3", () -> "没有更多数据了".equals(lastToast()));
    }

    /**
     * A mall order made from the two cart goods, and a purchase order from listing 3001. The mall
     * order's detail has the header row plus one row per goods. No document area is shown before
     * payment. The money is 13650 + 28400 + 75 fee = 42125.00, so here, unlike the cart footer,
     * the fee is included.
     */
    @Test
    public void orderDetailShowsEveryLineAndTheDocumentsLarge() throws Exception {
        cart("3", "1001", "1", "1005", "2");
        api("order/add?userId=3&ids=1,2");
        api("order/add?userId=3&sellId=3001&source=1");
        logIn("3");
        MainActivity main = mainTab(R.id.tab_more);
        OrderManagerActivity orders = orders(main, R.id.all_order, R.id.mall_order);
        row(shownList(orders, R.id.order_listview), 0).findViewById(R.id.tv_order_detail).performClick();
        Activity detail = follow(orders);
        ListView lines = (ListView) detail.findViewById(R.id.order_listview);
        waitUntil("the lines", () -> lines.getAdapter().getCount() == 3);
        assertTrue(shownTexts(row(lines, 0)).containsAll(Arrays.asList("李秀梅", "13800000002", "山东省济南市历城区")));
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.rl_order_fujian).getVisibility());
        assertTrue(shownTexts(row(lines, 1)).containsAll(Arrays.asList("65001151012", "3129B1", "白棉3级", "29mm")));
        assertTrue(shownTexts(row(lines, 2)).containsAll(Arrays.asList("65004151022", "2131A", "白棉2级", "31mm")));
        assertEquals("42125.00", text(detail, R.id.tv_order_money));

        orders = orders(main, R.id.all_order, R.id.purchase_order);
        act(orders, "交易待付款", "上传汇款单");
        camera(orders);
        row(shownList(orders, R.id.order_listview), 0).findViewById(R.id.tv_order_detail).performClick();
        Activity paid = follow(orders);
        ListView head = (ListView) paid.findViewById(R.id.order_listview);
        // With one document uploaded, only the first thumbnail is filled and the second slot is
        // hidden. Tapping the thumbnail opens it in `OrderBigImage`.
        waitUntil("the slip", () -> ((ImageView) row(head, 0).findViewById(R.id.iv_col1)).getDrawable() != null);
        assertEquals(R.drawable.detail_1_2, shadowOf(((ImageView) row(head, 0).findViewById(R.id.detail_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(head, 0).findViewById(R.id.iv_col2).getVisibility());
        row(head, 0).findViewById(R.id.iv_col1).performClick();
        Activity large = follow(paid);
        assertTrue(large instanceof OrderBigImage);
        waitUntil("the large slip", () -> ((ImageView) large.findViewById(R.id.iv_big_image)).getDrawable() != null);
        // The mall order is then paid the same way from its own tab.
        orders.findViewById(R.id.mall_order).performClick();
        act(orders, "交易待付款", "上传汇款单");
        camera(orders);
    }

    /**
     * User 4 owns two supply and two demand listings. The delete button stays hidden until a row
     * is checked. Deleting one supply row reloads the list to one row. On the demand page, the
     * select-all box and delete empty that list while the supply list still has its one row.
     */
    @Test
    public void myListingsSelectSomeOrAllAndDelete() {
        logIn("4");
        Activity listings = open(mainTab(R.id.tab_more), R.id.rs_manager);
        ListView supply = shownList(listings, R.id.listview);
        waitUntil("my supply", () -> supply.getAdapter().getCount() == 2);
        assertEquals("37101151019", text(row(supply, 0), R.id.tv_pihao));
        // Every page has a button with the same `delete` id, so it is looked up under this list's
        // grandparent to get this page's own button.
        View page = (View) supply.getParent().getParent();
        assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        row(supply, 0).findViewById(R.id.rs_list_iv_check).performClick();
        page.findViewById(R.id.delete).performClick();
        waitUntil("deleted", () -> "删除成功".equals(lastToast()));
        waitUntil("reloaded", () -> supply.getAdapter().getCount() == 1);
        assertEquals("41101151015", text(row(supply, 0), R.id.tv_pihao));

        listings.findViewById(R.id.caigou).performClick();
        ListView demand = shownList(listings, R.id.listview);
        waitUntil("my demand", () -> demand.getAdapter().getCount() == 2);
        assertEquals("CG20151105", text(row(demand, 0), R.id.tv_pihao));
        View demandPage = (View) demand.getParent().getParent();
        demandPage.findViewById(R.id.rs_viewpager_check).performClick();
        demandPage.findViewById(R.id.delete).performClick();
        waitUntil("all deleted", () -> demand.getAdapter().getCount() == 0);
        assertEquals(1, supply.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- the user's moves

    static MainActivity mainTab(int tabId) {
        // Every call starts a new `MainActivity`, so a screen opened after `logIn` loads as the
        // logged-in user.
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(tabId)).performClick();
        return main;
    }

    static Activity open(Activity from, int rowId) {
        // `follow` is given the activity that was clicked, and returns the activity that the click
        // started.
        from.findViewById(rowId).performClick();
        return follow(from);
    }

    static OrderManagerActivity orders(MainActivity main, int rowId, int tabId) {
        OrderManagerActivity orders = (OrderManagerActivity) open(main, rowId);
        // The tab click happens after the activity is open, so the list shown is that tab's.
        orders.findViewById(tabId).performClick();
        return orders;
    }

    /** The row of a list position, scrolled to and laid out. */
    static View row(ListView list, int position) {
        // The adapter and its data come in asynchronously, so this waits until the position exists
        // before scrolling to it.
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.setSelection(position);
        // A ListView only has child views for the positions on screen, so the child index is the
        // position minus the first visible one. For example, position 10 with position 7 at the
        // top is child 3.
        waitUntil("row " + position + " laid out", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void check(ListView cartRows, int position) {
        // The checkbox toggles: a second tap on the same row unchecks it, as the cart test relies
        // on.
        row(cartRows, position).findViewById(R.id.iv_checked).performClick();
    }

    static List<String> footer(Activity cart) {
        // The checkout button's parent holds the quantity, fee and total labels and values and the
        // button itself, in that order.
        return shownTexts((View) cart.findViewById(R.id.tv_go_bill).getParent());
    }

    /** The list with that id on the page shown (each page of a ViewPager holds one; an empty list hides itself). */
    static ListView shownList(Activity activity, int id) {
        // Half a second of main-looper time lets the pending tab switch and list loads run before
        // the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<View> found = new ArrayList<>();
        settleAndFind(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            // The list's parent is tested rather than the list, because an empty list hides
            // itself. A page scrolled off screen has no visible rect, so the first list on the
            // current page wins.
            if (((View) view.getParent()).getGlobalVisibleRect(new Rect())) {
                return (ListView) view;
            }
        }
        throw new AssertionError("no list shown");
    }

    /** Ends the page scrolls, as drawing the screen would, and collects the views with that id. */
    private static void settleAndFind(View view, int id, List<View> found) {
        if (view instanceof ViewPager) {
            view.computeScroll();
            view.computeScroll();
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settleAndFind(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static void swipeLeft(ListView list, View row) {
        // A 120-pixel drag to the left along the row's vertical centre, from x = 300 to 180 in
        // 20-pixel steps. It is dispatched to the list so that the list's own touch handling sees
        // the swipe.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 180; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 180, y, 0));
    }

    /** Scrolls the list to its end, then drags it up past the footer (the list scrolls as long as it can). */
    static void pullUp(ListView list) {
        // `row` scrolls to the last position first, so the drag starts with the list at its end.
        row(list, list.getAdapter().getCount() - 1);
        // The drag goes to the list's parent and is sent twice.
        dragUp((View) list.getParent());
        dragUp((View) list.getParent());
    }

    private static void dragUp(View view) {
        // Starts 10 pixels above the view's bottom and moves up 300 pixels in fifteen 20-pixel
        // steps, ending at the same x.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int dy = 20; dy <= 300; dy += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y - dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y - 300, 0));
    }

    /** Checks the order screen of one listing, submits it and sees it accepted. */
    private static void submitted(Activity submit, String batchNo, String tons, String fee, String total) throws Exception {
        // Row 0 of the items is the buyer header, so the listing's batch number is read from row
        // 1.
        assertTrue(submit instanceof OrderSubmitActivity);
        answered();
        ListView items = (ListView) submit.findViewById(R.id.listview);
        assertEquals(batchNo, text(row(items, 1), R.id.tv_pihao));
        assertTrue(shownTexts(submit.findViewById(R.id.ll_order_submit)).containsAll(Arrays.asList(tons, fee, total)));
        submit.findViewById(R.id.tv_submit_bill).performClick();
        waitUntil("submitted", () -> submit.findViewById(R.id.rl_order_feedback).getVisibility() == View.VISIBLE);
        // One second into the auto-close countdown, the message shows 4 seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下单成功,4秒后自动关闭", text(submit, R.id.tv_order_feedback));
    }

    /** Checks the first order row's status and button, and taps the button. */
    private static void act(OrderManagerActivity orders, String status, String button) {
        View order = row(shownList(orders, R.id.order_listview), 0);
        assertEquals(status, text(order, R.id.tv_status));
        assertEquals(button, text(order, R.id.tv_how));
        order.findViewById(R.id.tv_how).performClick();
        // Only the upload buttons open the photo panel; confirm buttons act without it.
        if (button.startsWith("上传")) {
            assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_camera).getVisibility());
        }
    }

    /** A photo taken with the camera, then used. */
    private static void camera(OrderManagerActivity orders) {
        // The camera tap starts an activity for a result, and Robolectric records that intent.
        // Sending RESULT_OK with a bitmap in the "data" extra answers it, and `assertSame`
        // requires that very bitmap to be the one displayed.
        orders.findViewById(R.id.tv_camera).performClick();
        Bitmap taken = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_photo).getVisibility());
        assertSame("the new photo is shown", taken, ((BitmapDrawable) ((ImageView) orders.findViewById(R.id.iv_photo)).getDrawable()).getBitmap());
        orders.findViewById(R.id.tv_use_photo).performClick();
        waitUntil("uploaded", () -> "上传成功！".equals(lastToast()));
    }

    /** A picture picked from the gallery, which the media store knows by its file. */
    private static void gallery(OrderManagerActivity orders) throws Exception {
        // The image bytes are written to a temp file so that the path handed out by the provider
        // points at a real file.
        File image = File.createTempFile("delivery", ".png");
        Files.write(image.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // Registering under the "media" authority makes the picked content URI resolve to
        // `MediaStoreRow`.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreRow(image.getPath()));
        orders.findViewById(R.id.tv_photo).performClick();
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitUntil("uploaded", () -> "上传成功！".equals(lastToast()));
    }

    /** The media store's row of one picked image: its id, its title and its file path. */
    static class MediaStoreRow extends ContentProvider {
        final String path;

        MediaStoreRow(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider ready, and no setup is needed.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column names follow the media store's `_id`, `title` and `_data` fields.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "_data"});
            cursor.addRow(new Object[] {1, "delivery", path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, matching the file `gallery` writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- what the users did before


    /** Goods and tons put into the user's cart. */
    static void cart(String userId, String... goodsAndTons) throws Exception {
        // The arguments alternate goods id and tons, so ("1001", "1", "1005", "2") gives
        // [{"goodsId":"1001","ton":"1"},{"goodsId":"1005","ton":"2"}]. An odd count fails at `i +
        // 1` with an index error, and no arguments gives "[]".
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < goodsAndTons.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"goodsId\":\"").append(goodsAndTons[i])
                    .append("\",\"ton\":\"").append(goodsAndTons[i + 1]).append("\"}");
        }
        // The JSON is URL-encoded as UTF-8 because it travels as a query parameter.
        api("shopcart/add?userId=" + userId + "&shopcarts=" + URLEncoder.encode(json + "]", "UTF-8"));
    }
}
