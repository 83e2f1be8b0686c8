/*
 * Drives the register screen opened from the login header link. Asking for a code with no phone
 * number gives a toast and stores no code on the stub server. With a number typed, the server
 * holds a six-digit code and the button stays disabled during its countdown.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.welravia.yqz.R;

import org.junit.Test;

public class SmsCodeTest extends AccountTestBase {

    private static final String NEW_MOBILE = "13900001111";

    @Test
    public void registerScreenGetsCodeAndCountsDown() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_header_right);
        RegisterActivity reg = startNext(RegisterActivity.class);
        clickForToast(reg, R.id.btn_get_verify_code, "请输入手机号");
        assertNull(smsCode("reg", NEW_MOBILE));

        type(reg, R.id.et_phone, NEW_MOBILE);
        clickForToast(reg, R.id.btn_get_verify_code, "验证码已发送");
        assertTrue(smsCode("reg", NEW_MOBILE).matches("\\d{6}"));
        Button button = reg.findViewById(R.id.btn_get_verify_code);
        // The label is polled because the countdown changes it after the click has returned.
        waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        assertFalse(button.isEnabled());
    }
}
