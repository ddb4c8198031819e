package com.mimevo.zhaomian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.activity.AddAddressActivity;
import com.mimevo.zhaomian.activity.AddressActivity;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.backend.Backend;
import com.mimevo.zhaomian.fragment.MainFragment;
import com.mimevo.zhaomian.utils.PrefsUtil;
import com.mimevo.zhaomian.view.address.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

public class AccountJobsTest extends AppTestSupport {

    @Test
    public void registerInThreeStepsFromTheMenu() throws Exception {
        MainActivity main = start(MainActivity.class);
        openMenu(main).findViewById(R.id.register).performClick();
        Activity register = follow(main);

        type(register, R.id.ed_phone, "13900000009");
        click(register, R.id.tv_sms_code);
        waitUntil("the code", () -> "验证码已经发送，请耐心等候".equals(lastToast()));
        assertEquals("60", text(register, R.id.tv_sms_code));
        seconds(1);
        assertEquals("59", text(register, R.id.tv_sms_code));
        click(register, R.id.agreement);
        assertTrue(shadowOf(register).getNextStartedActivity().getStringExtra("url").endsWith("/api/user/agreement"));
        click(register, R.id.check_agreement);
        type(register, R.id.ed_sms_code, smsCode(backend, "13900000009"));
        click(register, R.id.head_next);
        assertEquals(View.VISIBLE, register.findViewById(R.id.sl_register_second).getVisibility());
        assertEquals("13900000009", text(register, R.id.tv_phone));

        type(register, R.id.ed_password, "abc123");
        type(register, R.id.ed_password_confirm, "abc123");
        click(register, R.id.tv_place);
        pickRegion(register, 2, 0, 3);
        assertEquals("山东省/济南市/天桥区", text(register, R.id.tv_place));
        type(register, R.id.ed_linkman, "刘春华");
        type(register, R.id.ed_tel, "0531-1234567");
        type(register, R.id.ed_company, "济南春华纺织有限公司");
        type(register, R.id.ed_mailing_address, "经十路1号A&B座");
        click(register, R.id.tv_company_type);
        ((RadioGroup) register.findViewById(R.id.rg_company_type)).check(R.id.rb_1);
        assertEquals("私营", text(register, R.id.tv_company_type));
        click(register, R.id.head_next);
        waitUntil("step 3", () -> register.findViewById(R.id.ll_register_third).getVisibility() == View.VISIBLE);
        seconds(1);
        assertEquals("恭喜您注册成功,4秒后关闭页面", text(register, R.id.tv_message));
        seconds(4);
        assertTrue(register.isFinishing());

        JSONObject user = api("user/info?userId=5").getJSONObject("entity");
        assertEquals("13900000009", user.getString("phone"));
        assertEquals("天桥区", user.getString("townStr"));
        assertEquals("0531-1234567", user.getString("landline"));
        assertEquals("经十路1号A&B座", user.getString("address"));
        assertEquals("1", user.getString("enterpriseProperty"));
    }

    @Test
    public void logInFromTheMenuThenTheMeTabShowsTheAccount() throws Exception {
        api("order/add?userId=3&sellId=1001&source=1");
        MainActivity main = start(MainActivity.class);
        View menu = openMenu(main);
        type(menu, R.id.username, "13800000002");
        type(menu, R.id.password, "1234567");
        click(menu, R.id.login);
        waitUntil("the refusal", () -> "用户名或密码错误".equals(lastToast()));

        type(menu, R.id.password, "123456");
        click(menu, R.id.login);
        waitUntil("the account menu", () -> menu.findViewById(R.id.my_account).getVisibility() == View.VISIBLE);
        assertTrue(shownTexts(menu).containsAll(java.util.Arrays.asList("个人信息", "地址管理", "修改密码")));

        View me = meTab(main);
        waitUntil("the badge", () -> me.findViewById(R.id.tv_ms_willpay).getVisibility() == View.VISIBLE);
        assertEquals("1", text(me, R.id.tv_ms_willpay));
        assertEquals("13800000002", text(me, R.id.tv_phone));
        assertEquals("山东华鲁纺织有限公司", text(me, R.id.tv_company));
    }

    @Test
    public void logInFromTheScreenThatAPleaseLogInPathOpens() {
        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        click(me, R.id.all_order);
        assertEquals("请登录之后查看", lastToast());
        Activity login = follow(main);
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitUntil("the login screen to close", login::isFinishing);
        waitUntil("the Me tab", () -> me.findViewById(R.id.ll_logined).getVisibility() == View.VISIBLE);
        assertEquals("13800000001", text(me, R.id.tv_phone));
        assertEquals("新疆天棉轧花有限公司", text(me, R.id.tv_company));
        assertEquals("2", PrefsUtil.getString(context(), "user_id", null));
    }

    @Test
    public void logOutFromTheMeTab() {
        logIn("3");
        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        click(me, R.id.tv_logout);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsUtil.getBoolean(context(), "hasLogin", true));
        assertEquals(null, PrefsUtil.getString(context(), "user_id", null));
        assertEquals(View.VISIBLE, me.findViewById(R.id.avatar_unlogin).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_logout).getVisibility());
        assertEquals(View.VISIBLE, openMenu(main).findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        View menu = openMenu(main);
        menu.findViewById(R.id.forget_password).performClick();
        Activity forget = follow(main);
        type(forget, R.id.ed_phone, "13800000003");
        click(forget, R.id.tv_sms_code);
        waitUntil("the code", () -> "验证码已经发送，请耐心等候".equals(lastToast()));
        type(forget, R.id.ed_sms_code, smsCode(backend, "13800000003"));
        click(forget, R.id.head_next);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_forget_second).getVisibility());
        type(forget, R.id.ed_password, "654&21");
        type(forget, R.id.ed_password_confirm, "654&21");
        click(forget, R.id.head_next);
        waitUntil("step 3", () -> forget.findViewById(R.id.ll_forget_third).getVisibility() == View.VISIBLE);
        assertEquals("找回成功，5秒后自动关闭", text(forget, R.id.tv_message));
        seconds(5);
        assertTrue(forget.isFinishing());
        assertTrue(api("login?phone=13800000003&password=654%2621").getBoolean("success"));

        type(menu, R.id.username, "13800000003");
        type(menu, R.id.password, "654&21");
        click(menu, R.id.login);
        waitUntil("the account menu", () -> menu.findViewById(R.id.my_account).getVisibility() == View.VISIBLE);
    }

    @Test
    public void changeThePasswordFromTheAccountMenu() throws Exception {
        logIn("4");
        MainActivity main = start(MainActivity.class);
        click(openMenu(main), R.id.rl_password);
        Activity change = follow(main);
        type(change, R.id.old_password, "1234567");
        type(change, R.id.new_password, "abcdef");
        type(change, R.id.new_password2, "abcdef");
        submit(change);
        waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
        type(change, R.id.old_password, "123456");
        submit(change);
        waitUntil("the message", () -> change.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        seconds(1);
        assertEquals("密码修改成功，4秒后自动关闭", text(change, R.id.message));
        seconds(4);
        assertTrue(change.isFinishing());
        assertTrue(api("login?phone=13800000003&password=abcdef").getBoolean("success"));
    }

    @Test
    public void editPersonalInfoThenTheMeTabShowsTheNewCompany() throws Exception {
        logIn("3");
        PrefsUtil.putString(context(), "phone", "13800000002");
        PrefsUtil.putString(context(), "company", "山东华鲁纺织有限公司");
        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        click(openMenu(main), R.id.rl_personal_info);
        Activity info = follow(main);
        waitUntil("the profile", () -> text(info, R.id.ed_company).equals("山东华鲁纺织有限公司"));
        assertEquals("山东省/济南市/历城区", text(info, R.id.tv_place));
        assertEquals("股份制", text(info, R.id.tv_company_type));
        assertEquals("李秀梅", text(info, R.id.ed_linkman));

        type(info, R.id.ed_company, "山东华鲁棉纺&贸易有限公司");
        click(info, R.id.tv_place);
        pickRegion(info, 1, 0, 2);
        assertEquals("新疆维吾尔自治区/乌鲁木齐市/新市区", text(info, R.id.tv_place));
        click(info, R.id.tv_company_type);
        ((RadioGroup) info.findViewById(R.id.rg_company_type)).check(R.id.rb_3);
        click(info, R.id.head_next);
        waitUntil("the save", info::isFinishing);

        waitUntil("the Me tab", () -> text(me, R.id.tv_company).equals("山东华鲁棉纺&贸易有限公司"));
        JSONObject user = api("user/info?userId=3").getJSONObject("entity");
        assertEquals("山东华鲁棉纺&贸易有限公司", user.getString("companyName"));
        assertEquals("新市区", user.getString("townStr"));
        assertEquals("3", user.getString("enterpriseProperty"));
        assertEquals("李秀梅", user.getString("nickname"));
    }

    @Test
    public void manageAddressesFromTheAccountMenu() throws Exception {
        logIn("3");
        MainActivity main = start(MainActivity.class);
        click(openMenu(main), R.id.rl_address);
        ActivityController<AddressActivity> controller =
                Robolectric.buildActivity(AddressActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AddressActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        waitUntil("the list", () -> rows.getChildCount() == 2);
        assertEquals("孙志刚", text(rows.getChildAt(1), R.id.tv_name));

        // add
        click(list, R.id.add_address);
        controller.pause().stop();
        Activity add = follow(list);
        type(add, R.id.ed_name, "周敏");
        type(add, R.id.ed_phone, "13900000021");
        type(add, R.id.ed_address_detail, "新华路7号A&B座");
        click(add, R.id.tv_save);
        assertEquals("请选择省市区地址", lastToast());
        click(add, R.id.tv_place);
        pickRegion(add, 3, 0, 1);
        click(add, R.id.tv_save);
        waitUntil("the save", add::isFinishing);
        controller.restart().resume();
        waitUntil("the new row", () -> rows.getChildCount() == 3);
        assertEquals("河北省石家庄市桥西区新华路7号A&B座", text(rows.getChildAt(2), R.id.tv_address));

        // edit keeps the saved region
        click(rows.getChildAt(1), R.id.tv_edit);
        controller.pause().stop();
        AddAddressActivity edit = (AddAddressActivity) follow(list);
        assertEquals("山东省滨州市邹平县", text(edit, R.id.tv_place));
        type(edit, R.id.ed_address_detail, "黛溪三路11号");
        click(edit, R.id.tv_save);
        waitUntil("the save", edit::isFinishing);
        controller.restart().resume();
        waitUntil("the edited row", () -> text(rows.getChildAt(1), R.id.tv_address).equals("山东省滨州市邹平县黛溪三路11号"));

        // set default, delete
        click(rows.getChildAt(1), R.id.tv_be_default);
        waitUntil("the default", () -> isDefault(rows.getChildAt(1)));
        assertFalse(isDefault(rows.getChildAt(0)));
        click(rows.getChildAt(2), R.id.tv_delete);
        waitUntil("the deletion", () -> rows.getChildCount() == 2);
    }

    // ---------------------------------------------------------------- helpers

    static View openMenu(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        int y = decor.getHeight() / 2;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 40; x <= decor.getWidth() - 5; x += 40) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, decor.getWidth() - 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View menu = main.findViewById(R.id.framelayout_void_content);
        assertTrue(menu.isShown());
        return menu;
    }

    static View meTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.main_radio)).check(R.id.tab_more);
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("main");
        return tabs.getFragment(4).getView();
    }

    /** Turns the three wheels to the given rows and confirms. */
    static void pickRegion(Activity screen, int province, int city, int district) {
        ((WheelView) screen.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) screen.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) screen.findViewById(R.id.id_district)).setCurrentItem(district);
        click(screen, R.id.btn_confirm);
    }

    static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button that calls submit from its layout. */
    static void submit(Activity change) {
        ViewGroup form = (ViewGroup) change.findViewById(R.id.ll_changpwd);
        assertTrue(form.getChildAt(form.getChildCount() - 1).performClick());
    }

    static boolean isDefault(View row) {
        Drawable icon = ((ImageView) row.findViewById(R.id.iv_be_default)).getDrawable();
        return shadowOf(icon).getCreatedFromResId() == R.drawable.address_checked;
    }

    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** The code the backend sent to the phone. */
    @SuppressWarnings("unchecked")
    static String smsCode(Backend backend, String phone) throws Exception {
        Field store = backend.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object data = store.get(backend);
        Field codes = data.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(data)).get(phone);
    }
}
