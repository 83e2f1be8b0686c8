/*
 * Changes the login password from the account page. A wrong old password is refused first, then
 * the right one is accepted and the change screen finishes. The test then logs out and logs back
 * in with the new password.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertTrue;

import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;

public class ChangePwdTest extends AccountTestBase {

    @Test
    public void wrongOldRefusedRightOneChangesLoginPassword() {
        UserInfoActivity info = openAccountPage();
        click(info, R.id.ll_pwd_set);
        ChangePwdActivity change = startNext(ChangePwdActivity.class);
        // The two new-password fields match, so only the server's check of the old password can
        // refuse this attempt.
        type(change, R.id.change_old_pwd, "000000");
        type(change, R.id.change_new_pwd, "changed1");
        type(change, R.id.change_pwd_again, "changed1");
        clickForToast(change, R.id.change_confirm, "原密码错误");
        // Only the old password is replaced; the new-password fields keep their values for the
        // retry.
        type(change, R.id.change_old_pwd, DEMO_PASSWORD);
        clickForToast(change, R.id.change_confirm, "修改成功");
        assertTrue(change.isFinishing());

        // The account page is still open under the finished change screen, and logging out from it
        // leads to the login screen.
        click(info, R.id.btn_logout);
        LoginActivity login = startNext(LoginActivity.class);
        type(login, R.id.et_login_name, DEMO_MOBILE);
        type(login, R.id.et_user_password, "changed1");
        click(login, R.id.btn_login);
        waitForStarted();
        startNext(MainActivity.class);
    }
}
