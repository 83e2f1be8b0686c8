/*
 * Covers the account page. It shows the cached demo profile and the bank card holder taken from
 * the stub server's shop, and its rows open the real-name, password and withdrawal screens.
 * Logging out from the page reached from home clears both the cached user and shop info, opens
 * login, and finishes both the home and account activities.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserInfoTest extends AccountTestBase {

    /**
     * Pops the next intent started anywhere in the application, so each call consumes one intent
     * and must follow the click that started it.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsCachedProfileAndOpensItsScreens() {
        // The holder name is set on the server before the page opens, so it reaches the page
        // through the profile load.
        server.state().byMobile(DEMO_MOBILE).shop.bank_card_user = "张三";
        UserInfoActivity info = openAccountPage();
        assertEquals(DEMO_MOBILE, text(info, R.id.tv_account));
        assertEquals("演示用户", text(info, R.id.tv_info_realname));
        assertEquals("张三", text(info, R.id.user_info_anth_icon));

        // The real-name screen receives the displayed real name as its "realname" extra.
        click(info, R.id.ll_identity_auth);
        Intent realName = nextStarted();
        assertEquals(RealNameIdentifyActivity.class.getName(), realName.getComponent().getClassName());
        assertEquals("演示用户", realName.getStringExtra("realname"));
        click(info, R.id.ll_pwd_set);
        assertEquals(ChangePwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(info, R.id.ll_withdrawals_account);
        assertEquals(WithdrawalsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutClearsCacheShowsLoginAndFinishesHome() {
        MainActivity main = openHome();
        click(main, R.id.ll_user_info);
        UserInfoActivity info = startNext(UserInfoActivity.class);
        click(info, R.id.btn_logout);
        // The login intent is consumed here, and the cleared cache is then checked once logout has
        // run.
        startNext(LoginActivity.class);
        assertNull(UserInfoCache.getInstance().getUserInfo());
        assertNull(UserInfoCache.getInstance().getUserShopInfo());
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
    }
}
