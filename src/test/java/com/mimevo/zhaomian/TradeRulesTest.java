/*
 * Checks the cart, ordering and order-list screens under Robolectric against the answers the
 * server gives. A logged-out cart sends the user to the account screen, cart selection drives the
 * footer totals and the submit intent, and an order is refused without an address or on the
 * buyer's own listing. Each test first builds its state (cart rows, logins, an order placed
 * through api), then clicks views and reads back toasts, texts and visibility. Toasts are read
 * through ShadowToast, so a test that expects several toasts resets it between actions.
 */
package com.mimevo.zhaomian;

import static com.mimevo.zhaomian.BrowseJobsTest.pull;
import static com.mimevo.zhaomian.TradeJobsTest.api;
import static com.mimevo.zhaomian.TradeJobsTest.cart;
import static com.mimevo.zhaomian.TradeJobsTest.check;
import static com.mimevo.zhaomian.TradeJobsTest.footer;
import static com.mimevo.zhaomian.TradeJobsTest.mainTab;
import static com.mimevo.zhaomian.TradeJobsTest.open;
import static com.mimevo.zhaomian.TradeJobsTest.orders;
import static com.mimevo.zhaomian.TradeJobsTest.pullUp;
import static com.mimevo.zhaomian.TradeJobsTest.row;
import static com.mimevo.zhaomian.TradeJobsTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mimevo.zhaomian.activity.AccountManagerActivity;
import com.mimevo.zhaomian.activity.CartActivity;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.activity.OrderManagerActivity;
import com.mimevo.zhaomian.activity.OrderSubmitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The rules the trade jobs rest on: the cart's branches and selection, order refusals and the order steps. */
public class TradeRulesTest extends AppTestSupport {

    @Test
    public void theCartAsksALoggedOutUserToLogInAndHandsTheKeptAndNewlySelectedRowsOnWithoutATrailingComma() throws Exception {
        // With nobody logged in, the cart shows a login toast and starts the account screen as its
        // next activity.
        CartActivity loggedOut = start(CartActivity.class);
        assertEquals("请登录后查看", lastToast());
        assertEquals(AccountManagerActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        cart("3", "1001", "1", "1005", "2");
        logIn("3");
        // Row 0 is ticked in one cart screen and row 1 in a second, fresh one. The submit intent
        // then carries both rows, so the first tick outlives the screen it was made on.
        check((ListView) start(CartActivity.class).findViewById(R.id.delete_cart_list), 0);
        CartActivity cart = start(CartActivity.class);
        check((ListView) cart.findViewById(R.id.delete_cart_list), 1);
        cart.findViewById(R.id.tv_go_bill).performClick();
        // The submit screen is started for a result, so it is read from the for-result queue.
        Intent submit = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(OrderSubmitActivity.class.getName(), submit.getComponent().getClassName());
        // split with limit -1 keeps trailing empty strings, so "1,2," would give [1, 2, ""] and
        // fail this comparison. Comparing as sets makes the order of the ids irrelevant.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(submit.getStringExtra("ids").split(",", -1))));
        assertEquals(new HashSet<>(Arrays.asList("1001", "1005")), new HashSet<>(Arrays.asList(submit.getStringExtra("goodsId").split(",", -1))));
        // The flag tells the submit screen that the order comes from the cart.
        assertTrue(submit.getBooleanExtra("isFromShop", false));
    }

    @Test
    public void anotherStoreIsOpenOnceNothingIsSelectedAndTotalsCountOnlyTheSelectedRows() throws Exception {
        cart("3", "1001", "3", "1002", "2", "1003", "1");
        logIn("3");
        CartActivity cart = start(CartActivity.class);
        // The cart rows must have arrived before any row can be ticked.
        answered();
        ListView rows = (ListView) cart.findViewById(R.id.delete_cart_list);
        check(rows, 0);
        // Row 0 alone gives 3 tons, a fee of 75.00 (25 per ton) and a total that includes the fee.
        // The total is written with a separator every four digits.
        assertEquals(Arrays.asList("数量：", "3.00吨", "手续费：", "￥75.00", "合计：", "￥4,0950.00", "去结算"), footer(cart));
        // Ticking row 0 a second time clears it, so the footer falls back to zero.
        check(rows, 0);
        assertTrue(footer(cart).containsAll(Arrays.asList("0.00吨", "￥0.00")));
        // With nothing selected, row 1 can start a new selection. Its 2 tons give a fee of 50.00
        // at the same 25 per ton.
        check(rows, 1);
        assertTrue(footer(cart).containsAll(Arrays.asList("2.00吨", "￥50.00", "￥2,8560.00")));
        check(rows, 2);
        // Row 2 lies at a different storage place from row 1, so the cart refuses it with a toast
        // naming a storage place. The footer keeps row 1's 2 tons.
        assertEquals("请选择同一存货地商品！奎屯铁路棉库", lastToast());
        assertTrue(footer(cart).contains("2.00吨"));
    }

    @Test
    public void anOrderWithoutAnAddressIsRefusedByTheAppAndOneForTheBuyersOwnListingByTheServer() throws Exception {
        logIn("4");
        MainActivity main = mainTab(R.id.tab_purchase);
        row(shownList(main, R.id.listview), 1).findViewById(R.id.how).performClick();
        Activity noAddress = follow(main);
        answered();
        // No delivery address is chosen here, so submitting stops in the app: a toast appears, and
        // the panel that shows server answers stays hidden.
        noAddress.findViewById(R.id.tv_submit_bill).performClick();
        assertEquals("请选择收货地址", lastToast());
        assertEquals(View.GONE, noAddress.findViewById(R.id.rl_order_feedback).getVisibility());

        // The same main screen is reused after logging in as user 2. Row 1 is then that user's own
        // listing, and the refusal comes back from the server into the feedback panel instead of a
        // toast.
        logIn("2");
        row(shownList(main, R.id.listview), 1).findViewById(R.id.how).performClick();
        Activity own = follow(main);
        answered();
        own.findViewById(R.id.tv_submit_bill).performClick();
        // The server answer arrives asynchronously, so the test waits for the panel before reading
        // it.
        waitUntil("the answer", () -> own.findViewById(R.id.rl_order_feedback).getVisibility() == View.VISIBLE);
        assertEquals("不能购买自己发布的信息", text(own, R.id.tv_order_feedback));
    }

    @Test
    public void eachOrderStepIsOnlyForItsPartyAndItsState() throws Exception {
        // User 3 places the order for listing 3001 straight through the backend, so user 2 meets
        // it in the supply orders as the seller.
        api("order/add?userId=3&sellId=3001&source=1");
        logIn("2");
        OrderManagerActivity seller = orders(mainTab(R.id.tab_more), R.id.all_order, R.id.supply_order);
        View order = row(shownList(seller, R.id.order_listview), 0);
        assertEquals("等待对方付款", text(order, R.id.tv_how));
        order.findViewById(R.id.tv_how).performClick();
        // Paying is the buyer's step, so the seller's tap leaves the upload panel hidden.
        assertEquals(View.GONE, seller.findViewById(R.id.ll_camera).getVisibility());
    }

    @Test
    public void anOrderLineWhoseColourGradeHasNoNameIsShown() throws Exception {
        // The name is removed before the order is placed, so the order is built from a listing
        // that lacks it. The detail line must then show empty text.
        listings().get("3001").remove("dicZtysjName");
        api("order/add?userId=3&sellId=3001&source=1");
        logIn("3");
        OrderManagerActivity orders = orders(mainTab(R.id.tab_more), R.id.all_order, R.id.purchase_order);
        row(shownList(orders, R.id.order_listview), 0).findViewById(R.id.tv_order_detail).performClick();
        ListView lines = (ListView) follow(orders).findViewById(R.id.order_listview);
        assertEquals("", text(row(lines, 1), R.id.tv_order_color_level));
    }

    @Test
    public void withoutNetworkAnOfferAndTheListsSaySoAndStopTheirSpinner() throws Exception {
        // Every screen is opened and loaded while still online, and the network is cut only
        // afterwards. Each later action therefore takes the offline path.
        logIn("4");
        MainActivity main = mainTab(R.id.tab_purchase);
        main.findViewById(R.id.btn_caigou).performClick();
        ListView demand = shownList(main, R.id.listview);
        demand.performItemClick(row(demand, 0), 0, 0);
        Activity detail = follow(main);
        ListView supply = shownList(open(mainTab(R.id.tab_more), R.id.rs_manager), R.id.listview);
        // The supply list must hold both entries before going offline, or a late first load could
        // race the pull-up.
        waitUntil("my supply", () -> supply.getAdapter().getCount() == 2);
        View messages = (View) shownList(open(mainTab(R.id.tab_more), R.id.ms_manager), R.id.ms_manager_listview).getParent();
        answered();
        offline();

        detail.findViewById(R.id.go_to_bill).performClick();
        answered();
        assertEquals("网络连接错误，请连接后重试", lastToast());
        // Resetting between actions makes each toast assertion see only the toast raised by the
        // action just before it.
        ShadowToast.reset();
        pullUp(supply);
        answered();
        assertEquals("网络连接错误，请连接后重试", lastToast());
        // A scroll offset of 0 on the list's parent shows the pull-up spinner was put away after
        // the failure.
        assertEquals(0, ((View) supply.getParent()).getScrollY());
        ShadowToast.reset();
        // The message list is pulled down by 600 and must spring back to 0 once the failure is
        // reported.
        pull(messages, 600);
        answered();
        assertEquals("网络连接错误，请连接后重试", lastToast());
        assertEquals(0, messages.getScrollY());
    }
}
