/*
 * Tests of login by SMS code. Each test opens the code screen from login, types a phone and waits
 * for the send toast. It then reads the code the stub server stored for that phone to try a right
 * code, a wrong code, or the resend countdown.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.Button;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

public class CodeLoginTest extends AccountTestBase {

    private LoginByCodeActivity openCodeLogin(String mobile) {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_by_code);
        LoginByCodeActivity codeLogin = startNext(LoginByCodeActivity.class);
        type(codeLogin, R.id.et_login_name, mobile);
        clickForToast(codeLogin, R.id.code_get_verify_code, "验证码已发送");
        return codeLogin;
    }

    @Test
    public void rightCodeForAccountWithPasswordOpensHome() {
        LoginByCodeActivity codeLogin = openCodeLogin(DEMO_MOBILE);
        // The stub server keys sent codes by type and mobile; here the type is "login".
        type(codeLogin, R.id.et_user_code, smsCode("login", DEMO_MOBILE));
        click(codeLogin, R.id.btn_identify_login);
        waitForStarted();
        startNext(MainActivity.class);
        assertEquals(DEMO_TOKEN, UserInfoCache.getInstance().getUserInfo().getToken());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        LoginByCodeActivity codeLogin = openCodeLogin(DEMO_MOBILE);
        String code = smsCode("login", DEMO_MOBILE);
        // Picks whichever of two fixed codes differs from the one sent, so the attempt is always
        // wrong.
        type(codeLogin, R.id.et_user_code, code.equals("000000") ? "000001" : "000000");
        clickForToast(codeLogin, R.id.btn_identify_login, "验证码错误");
        // A refused code login leaves no user in the cache.
        assertNull(UserInfoCache.getInstance().getUserInfo());
    }

    @Test
    public void sentCodeStartsTheCountdown() {
        LoginByCodeActivity codeLogin = openCodeLogin(DEMO_MOBILE);
        Button button = codeLogin.findViewById(R.id.code_get_verify_code);
        // After a code is sent, the button shows a countdown and stays disabled until it ends.
        waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        assertFalse(button.isEnabled());
    }
}
