/*
 * Tests of registration reached from the login header. A right code creates an account with the
 * typed password, caches its token and account, and opens home with the shop the server made.
 * Local checks run in field order, then the server refuses a taken phone and a wrong code without
 * creating an account.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

import stub.server.State;

public class RegisterTest extends AccountTestBase {

    /**
     * This phone must not already have an account on the stub server. RegisterTest and
     * ImproveInfoTest each use their own phone number.
     */
    private static final String NEW_MOBILE = "13900002222";

    private RegisterActivity openRegister() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_header_right);
        return startNext(RegisterActivity.class);
    }

    @Test
    public void rightCodeCreatesAccountAndShopAndLogsIn() {
        RegisterActivity reg = openRegister();
        type(reg, R.id.et_phone, NEW_MOBILE);
        clickForToast(reg, R.id.btn_get_verify_code, "验证码已发送");
        // Reads the code the stub server stored under the "reg" type for this phone.
        type(reg, R.id.et_check_code, smsCode("reg", NEW_MOBILE));
        type(reg, R.id.et_user_password, "abc123");
        type(reg, R.id.et_user_password_again, "abc123");
        click(reg, R.id.btn_register);
        waitForStarted();
        MainActivity main = startNext(MainActivity.class);

        State.Account acc = server.state().byMobile(NEW_MOBILE);
        assertEquals("abc123", acc.password);
        // The cached token must be the one the stub server gave the new account.
        assertEquals(acc.token, UserInfoCache.getInstance().getUserInfo().getToken());
        assertEquals(NEW_MOBILE, UserInfoCache.getInstance().getUserInfo().getAccount());
        // The shop created along with the account is what the home screen shows.
        waitFor(() -> acc.shop.name.equals(text(main, R.id.tv_shop_name)));
    }

    @Test
    public void checksInOrderThenServerRefusals() {
        RegisterActivity reg = openRegister();
        // Each click fails at the first empty or mismatched field, in order: phone, code,
        // password, then the repeated password.
        clickForToast(reg, R.id.btn_register, "请输入手机号");
        type(reg, R.id.et_phone, DEMO_MOBILE);
        clickForToast(reg, R.id.btn_register, "请输入验证码");
        type(reg, R.id.et_check_code, "000000");
        clickForToast(reg, R.id.btn_register, "请输入密码");
        type(reg, R.id.et_user_password, "abc123");
        type(reg, R.id.et_user_password_again, "abc124");
        clickForToast(reg, R.id.btn_register, "两次输入的密码不一致");
        type(reg, R.id.et_user_password_again, "abc123");
        // With every field passing the local checks, the server refuses the demo phone because it
        // already has an account.
        clickForToast(reg, R.id.btn_register, "该手机号已注册");

        type(reg, R.id.et_phone, NEW_MOBILE);
        // No code was requested for this phone, so the server refuses the code. No account is
        // created and no user is cached.
        clickForToast(reg, R.id.btn_register, "验证码错误");
        assertEquals(null, server.state().byMobile(NEW_MOBILE));
        assertEquals(null, UserInfoCache.getInstance().getUserInfo());
    }
}
