/*
 * Tests of the screen that opens after a code login creates an account for an unknown phone. One
 * test saves a shop name and password and checks the stub server's account. One runs the local
 * password checks and then a second save that the server refuses. One skips the screen.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;

import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

import stub.server.State;

public class ImproveInfoTest extends AccountTestBase {

    /**
     * This phone must not already have an account on the stub server, because only a code login of
     * an unknown phone creates an account and opens this screen.
     */
    private static final String NEW_MOBILE = "13900003333";

    /** Code login of a phone without account: the account is made and ImproveInfo opens. */
    private ImproveInfoActivity openImproveInfo() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_by_code);
        LoginByCodeActivity codeLogin = startNext(LoginByCodeActivity.class);
        type(codeLogin, R.id.et_login_name, NEW_MOBILE);
        clickForToast(codeLogin, R.id.code_get_verify_code, "验证码已发送");
        type(codeLogin, R.id.et_user_code, smsCode("login", NEW_MOBILE));
        click(codeLogin, R.id.btn_identify_login);
        waitForStarted();
        return startNext(ImproveInfoActivity.class);
    }

    @Test
    public void saveSetsShopNameAndPasswordThenHome() {
        ImproveInfoActivity improve = openImproveInfo();
        type(improve, R.id.improve_info_shopname, "小王的店");
        type(improve, R.id.improve_info_input, "secret1");
        type(improve, R.id.improve_info_confirm, "secret1");
        click(improve, R.id.improve_info_save);
        waitForStarted();
        MainActivity main = startNext(MainActivity.class);
        waitFor(() -> "小王的店".equals(text(main, R.id.tv_shop_name)));
        // Reads the account straight from the stub server's state: the password is stored and
        // has_password becomes "1".
        State.Account acc = server.state().byMobile(NEW_MOBILE);
        assertEquals("secret1", acc.password);
        assertEquals("1", acc.has_password);
    }

    @Test
    public void checksAndSecondSaveWithEmptyOldPasswordRefused() {
        ImproveInfoActivity improve = openImproveInfo();
        type(improve, R.id.improve_info_shopname, "小王的店");
        type(improve, R.id.improve_info_input, "12345");
        type(improve, R.id.improve_info_confirm, "12345");
        // A five-character password fails the length rule before the match rule is checked.
        clickForToast(improve, R.id.improve_info_save, "请输入6-32位密码，两次输入需一致");
        type(improve, R.id.improve_info_input, "123456");
        // The confirm field still holds the five-character value, so now the match rule fails.
        clickForToast(improve, R.id.improve_info_save, "两次输入的密码不一致");
        type(improve, R.id.improve_info_confirm, "123456");
        // The first save is sent with no old password and is accepted, because the account had no
        // password yet.
        click(improve, R.id.improve_info_save);
        waitForStarted();
        startNext(MainActivity.class);
        // the account has a password now: an empty old password is refused
        type(improve, R.id.improve_info_input, "654321");
        type(improve, R.id.improve_info_confirm, "654321");
        clickForToast(improve, R.id.improve_info_save, "原密码错误");
        // The refused save leaves the stored password as it was.
        assertEquals("123456", server.state().byMobile(NEW_MOBILE).password);
    }

    @Test
    public void skipOpensHome() {
        ImproveInfoActivity improve = openImproveInfo();
        // The header's right button skips the screen without saving, so has_password stays "0".
        click(improve, R.id.tv_header_right);
        waitForStarted();
        startNext(MainActivity.class);
        assertEquals("0", server.state().byMobile(NEW_MOBILE).has_password);
    }
}
