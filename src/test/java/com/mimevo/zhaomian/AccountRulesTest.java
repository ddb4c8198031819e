package com.mimevo.zhaomian;

import static com.mimevo.zhaomian.AccountJobsTest.api;
import static com.mimevo.zhaomian.AccountJobsTest.click;
import static com.mimevo.zhaomian.AccountJobsTest.isDefault;
import static com.mimevo.zhaomian.AccountJobsTest.openMenu;
import static com.mimevo.zhaomian.AccountJobsTest.pickRegion;
import static com.mimevo.zhaomian.AccountJobsTest.seconds;
import static com.mimevo.zhaomian.AccountJobsTest.smsCode;
import static com.mimevo.zhaomian.AccountJobsTest.submit;
import static com.mimevo.zhaomian.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mimevo.zhaomian.activity.AddressActivity;
import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.utils.Validator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The checks of the account screens and the refusals they rest on. */
public class AccountRulesTest extends AppTestSupport {

    @Test
    public void registerChecksThePhoneTheCodeTheAgreementThenTheAccountFields() throws Exception {
        Activity register = fromMenu(R.id.register);
        assertEquals("请输入手机号", toastAfter(register, R.id.tv_sms_code));
        type(register, R.id.ed_phone, "1390000000");
        assertEquals("请输入正确手机号", toastAfter(register, R.id.tv_sms_code));
        type(register, R.id.ed_phone, "13800000002");
        click(register, R.id.tv_sms_code);
        waitUntil("the refusal", () -> "该手机号已注册".equals(lastToast()));
        assertTrue(register.findViewById(R.id.tv_sms_code).isClickable());

        type(register, R.id.ed_phone, "");
        assertEquals("请输入完整信息", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_sms_code, "123456");
        assertEquals("请输入手机号", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_phone, "1390000000");
        assertEquals("请输入有效手机号码", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_phone, "13900000009");
        type(register, R.id.ed_sms_code, "");
        assertEquals("请输入验证码", toastAfter(register, R.id.head_next));
        click(register, R.id.tv_sms_code);
        waitUntil("the code", () -> "验证码已经发送，请耐心等候".equals(lastToast()));
        assertFalse(register.findViewById(R.id.tv_sms_code).isClickable());
        String code = smsCode(backend, "13900000009");
        type(register, R.id.ed_sms_code, code.equals("000000") ? "000001" : "000000");
        assertEquals("请入正确验证码", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_sms_code, code);
        assertEquals("您还未同意用户协议", toastAfter(register, R.id.head_next));
        click(register, R.id.check_agreement);
        click(register, R.id.check_agreement);
        assertEquals("您还未同意用户协议", toastAfter(register, R.id.head_next));
        click(register, R.id.check_agreement);
        click(register, R.id.head_next);
        assertEquals(View.VISIBLE, register.findViewById(R.id.sl_register_second).getVisibility());
        seconds(61);
        assertEquals("点击获取", text(register, R.id.tv_sms_code));
        assertTrue(register.findViewById(R.id.tv_sms_code).isClickable());

        assertEquals("请输入完整信息", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_password, "abc123");
        type(register, R.id.ed_password_confirm, "abc123");
        assertEquals("请输入所在地区", toastAfter(register, R.id.head_next));
        click(register, R.id.tv_place);
        pickRegion(register, 1, 1, 0);
        type(register, R.id.ed_password, "");
        assertEquals("请输入密码", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_password, "abc123");
        type(register, R.id.ed_password_confirm, "");
        assertEquals("请输入确认密码", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_password_confirm, "abc124");
        assertEquals("两次密码输入不一致", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_password_confirm, "abc123");
        assertEquals("请输入联系人", toastAfter(register, R.id.head_next));
        type(register, R.id.ed_linkman, "刘春华");
        assertEquals("请选择企业性质", toastAfter(register, R.id.head_next));
        ((RadioGroup) register.findViewById(R.id.rg_company_type)).check(R.id.rb_0);
        click(register, R.id.head_next);
        waitUntil("step 3", () -> register.findViewById(R.id.ll_register_third).getVisibility() == View.VISIBLE);
        assertEquals("新疆维吾尔自治区", api("user/info?userId=5").getJSONObject("entity").getString("provinceStr"));
    }

    @Test
    public void logInChecksBothFieldsAndThePasswordLength() {
        View menu = openMenu(start(MainActivity.class));
        assertEquals("请输入账号和密码", toastAfter(menu, R.id.login));
        type(menu, R.id.username, "13800000002");
        assertEquals("密码不能为空", toastAfter(menu, R.id.login));
        type(menu, R.id.password, "12345");
        assertEquals("密码长度为6-20位", toastAfter(menu, R.id.login));
        type(menu, R.id.username, "");
        assertEquals("请输入账号", toastAfter(menu, R.id.login));
    }

    @Test
    public void forgottenPasswordChecksThePhoneTheCodeThenTheNewPassword() throws Exception {
        Activity forget = fromMenu(R.id.forget_password);
        assertEquals("请输入手机号", toastAfter(forget, R.id.tv_sms_code));
        type(forget, R.id.ed_phone, "1380000000");
        assertEquals("请输入正确手机号", toastAfter(forget, R.id.tv_sms_code));
        type(forget, R.id.ed_phone, "13900000009");
        click(forget, R.id.tv_sms_code);
        waitUntil("the refusal", () -> "该手机号未注册".equals(lastToast()));

        type(forget, R.id.ed_phone, "");
        assertEquals("请输入完整信息", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_sms_code, "123456");
        assertEquals("请输入手机号", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_phone, "1380000000");
        assertEquals("请输入有效手机号码", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_phone, "13800000001");
        assertEquals("请入正确验证码", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_sms_code, "");
        assertEquals("请输入验证码", toastAfter(forget, R.id.head_next));
        click(forget, R.id.tv_sms_code);
        waitUntil("the code", () -> "验证码已经发送，请耐心等候".equals(lastToast()));
        type(forget, R.id.ed_sms_code, smsCode(backend, "13800000001"));
        click(forget, R.id.head_next);

        assertEquals("请输入完整信息", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_password_confirm, "654321");
        assertEquals("请输入新密码", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_password, "654321");
        type(forget, R.id.ed_password_confirm, "");
        assertEquals("请输入确认密码", toastAfter(forget, R.id.head_next));
        type(forget, R.id.ed_password_confirm, "654320");
        assertEquals("两次密码不一致！", toastAfter(forget, R.id.head_next));
        assertTrue(api("login?phone=13800000001&password=123456").getBoolean("success"));
    }

    @Test
    public void changePasswordChecksTheThreeFields() {
        logIn("4");
        Activity change = fromMenu(R.id.rl_password);
        assertEquals("请输入完整信息", toastAfterSubmit(change));
        type(change, R.id.new_password, "abcdef");
        type(change, R.id.new_password2, "abcdef");
        assertEquals("请输入原始密码", toastAfterSubmit(change));
        type(change, R.id.old_password, "123456");
        type(change, R.id.new_password, "");
        assertEquals("请输入新密码", toastAfterSubmit(change));
        type(change, R.id.new_password, "abcdef");
        type(change, R.id.new_password2, "");
        assertEquals("请输入确认密码", toastAfterSubmit(change));
        type(change, R.id.new_password2, "abcdeg");
        assertEquals("两次密码不一致！", toastAfterSubmit(change));
    }

    @Test
    public void addressScreensCheckTheFieldsAndDeletingTheDefaultPassesItOn() throws Exception {
        logIn("3");
        Activity list = fromMenu(R.id.rl_address);
        click(list, R.id.add_address);
        Activity add = follow(list);
        assertEquals("请输入完整信息", toastAfter(add, R.id.tv_save));
        type(add, R.id.ed_name, "周敏");
        type(add, R.id.ed_phone, "13900000021");
        assertEquals("请输入详细地址", toastAfter(add, R.id.tv_save));
        type(add, R.id.ed_address_detail, "新华路7号");
        type(add, R.id.ed_name, "");
        assertEquals("请输入联系人姓名", toastAfter(add, R.id.tv_save));
        type(add, R.id.ed_name, "周敏");
        type(add, R.id.ed_phone, "");
        assertEquals("请输入联系方式", toastAfter(add, R.id.tv_save));

        ListView rows = (ListView) list.findViewById(R.id.address_list);
        waitUntil("the list", () -> rows.getChildCount() == 2);
        assertTrue(isDefault(rows.getChildAt(0)));
        click(rows.getChildAt(0), R.id.tv_delete);
        waitUntil("the deletion", () -> rows.getChildCount() == 1);
        assertTrue(isDefault(rows.getChildAt(0)));
        assertEquals("孙志刚", text(rows.getChildAt(0), R.id.tv_name));

        // an answer that is empty or not JSON leaves the list as it is and says so
        ((AddressActivity) list).onSuccess(answer(""));
        assertEquals("服务器异常，请稍后重试", lastToast());
        ((AddressActivity) list).onSuccess(answer("<html>502</html>"));
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void aPhoneIsSixToEightDigitsWithAnAreaCodeBeforeADash() {
        assertTrue(Validator.isPhone("0531-1234567"));
        assertTrue(Validator.isPhone("12345678"));
        assertFalse(Validator.isPhone("0531-12345"));
        assertFalse(Validator.isPhone("0531 1234567"));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity fromMenu(int row) {
        MainActivity main = start(MainActivity.class);
        click(openMenu(main), row);
        return follow(main);
    }

    private static String toastAfter(Activity screen, int id) {
        return toastAfter(screen.getWindow().getDecorView(), id);
    }

    private static String toastAfter(View root, int id) {
        ShadowToast.reset();
        click(root, id);
        return lastToast();
    }

    private static String toastAfterSubmit(Activity change) {
        ShadowToast.reset();
        submit(change);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return lastToast();
    }
}
