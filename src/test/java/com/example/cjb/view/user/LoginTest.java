/*
 * Tests of password login. A right password caches the user's account and token, finishes the
 * login screen and opens home with the shop name. Empty fields and a wrong password each show
 * their toast and cache nothing.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

public class LoginTest extends AccountTestBase {

    @Test
    public void rightPasswordCachesUserAndOpensHome() {
        LoginActivity login = openLogin();
        // The header's right button reads as register, which RegisterTest uses to reach that
        // screen.
        assertEquals("注册", text(login, R.id.tv_header_right));
        type(login, R.id.et_login_name, DEMO_MOBILE);
        type(login, R.id.et_user_password, DEMO_PASSWORD);
        click(login, R.id.btn_login);
        waitForStarted();
        MainActivity main = startNext(MainActivity.class);
        assertTrue(login.isFinishing());
        UserInfo user = UserInfoCache.getInstance().getUserInfo();
        assertEquals(DEMO_MOBILE, user.getAccount());
        assertEquals(DEMO_TOKEN, user.getToken());
        waitFor(() -> "演示小店".equals(text(main, R.id.tv_shop_name)));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirToasts() {
        LoginActivity login = openLogin();
        // The checks run in order: phone, then password, then the server's answer.
        clickForToast(login, R.id.btn_login, "请输入手机号");
        type(login, R.id.et_login_name, DEMO_MOBILE);
        clickForToast(login, R.id.btn_login, "请输入密码");
        type(login, R.id.et_user_password, "654321");
        clickForToast(login, R.id.btn_login, "用户名或密码错误");
        assertEquals(null, UserInfoCache.getInstance().getUserInfo());
        // After the server refuses, the login button is usable again.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }
}
