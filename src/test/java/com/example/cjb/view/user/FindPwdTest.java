/*
 * Resets the password through the forgot-password screen. A wrong code is refused and leaves the
 * submit button usable, then the right code is accepted and the screen finishes. Back on login,
 * the old password is refused and the new one logs in.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

public class FindPwdTest extends AccountTestBase {

    @Test
    public void resetPasswordLogsInAndOldOneFails() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget_pwd);
        FindPwdActivity find = startNext(FindPwdActivity.class);
        type(find, R.id.et_phone, DEMO_MOBILE);
        clickForToast(find, R.id.btn_get_verify_code, "验证码已发送");
        Button button = find.findViewById(R.id.btn_get_verify_code);
        waitFor(() -> button.getText().toString().endsWith("秒后重发"));
        assertFalse(button.isEnabled());
        String code = smsCode("findpwd", DEMO_MOBILE);
        // Prefixing a zero makes the code wrong whatever its digits are.
        type(find, R.id.et_check_code, "0" + code);
        type(find, R.id.et_user_password, "newpass1");
        type(find, R.id.et_user_password_again, "newpass1");
        clickForToast(find, R.id.btn_register, "验证码错误");
        // After the refusal, the submit button is enabled again with its label back to the submit
        // text, so the user can retry.
        assertTrue(find.findViewById(R.id.btn_register).isEnabled());
        assertEquals("提交", text(find, R.id.btn_register));
        type(find, R.id.et_check_code, code);
        clickForToast(find, R.id.btn_register, "修改成功");
        assertTrue(find.isFinishing());

        // The login screen stays open under the finished reset screen, so the same activity is
        // used again.
        type(login, R.id.et_login_name, DEMO_MOBILE);
        type(login, R.id.et_user_password, DEMO_PASSWORD);
        clickForToast(login, R.id.btn_login, "用户名或密码错误");
        type(login, R.id.et_user_password, "newpass1");
        click(login, R.id.btn_login);
        waitForStarted();
        startNext(MainActivity.class);
    }
}
