/*
 * Robolectric tests of the home screen, run against the stub server held by AppTestBase. The home
 * helper caches the seeded user, launches MainActivity and waits until shop info has reached
 * UserInfoCache, so that later clicks find the shop present. Two tests hold the server object's
 * lock while starting the screen, so they can check what the screen shows before the server's
 * answer is released. Click tests read started intents from the application shadow, which returns
 * each started intent once and in order.
 */
package com.example.cjb.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.view.commodity.CommodityActivity;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.distribution.DistMainActivity;
import com.example.cjb.view.income.IncomeActivity;
import com.example.cjb.view.mall.MallMainActivity;
import com.example.cjb.view.team.TeamVshopListActivity;
import com.example.cjb.view.user.UserInfoActivity;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.example.cjb.view.vshop.VshopMainActivity;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

public class MainActivityTest extends AppTestBase {

    /**
     * Waiting for the cache matters because a tile clicked before shop info arrives shows a wait
     * toast instead of opening a screen, as tileBeforeShopIsCachedAsksToWait checks.
     */
    private MainActivity home() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        return main;
    }

    /**
     * The id must name a TextView or one of its subclasses, or the cast throws ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedShopShowsAtOnceThenTheServerAnswer() {
        cacheDemoUser();
        // The cached shop's values differ from the server's, so the first three asserts can only
        // pass if the screen draws from the cache. Approve "1" gives the certified label, and the
        // server's later answer gives the uncertified one.
        UserShopModel cached = new UserShopModel();
        cached.setName("旧店名");
        cached.setApprove("1");
        cached.setBalance("1.00");
        UserInfoCache.getInstance().putUserShopInfo(cached);
        MainActivity main;
        synchronized (server) { // the server answers only once the screen has drawn the cache
            main = start(MainActivity.class);
            assertEquals("旧店名", text(main, R.id.tv_shop_name));
            assertEquals("已认证", text(main, R.id.tv_approve));
            assertEquals("1.00", text(main, R.id.tv_balance));
        }
        // Once the lock is released, the server's answer replaces all three fields. waitFor polls
        // until the name has switched, and only then are the other two checked.
        waitFor(() -> "演示小店".equals(text(main, R.id.tv_shop_name)));
        assertEquals("未认证", text(main, R.id.tv_approve));
        assertEquals("128.50", text(main, R.id.tv_balance));
    }

    @Test
    public void tileBeforeShopIsCachedAsksToWait() {
        cacheDemoUser();
        synchronized (server) {
            MainActivity main = start(MainActivity.class);
            // The click happens while the lock is still held, so the cache has no shop info yet.
            main.findViewById(R.id.ll_my_vshop).performClick();
            assertEquals(main.getString(R.string.refresh_store_info), lastToast());
            // A null intent means the click started no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Lets the held request complete after the lock is released, before the test returns.
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = home();
        // The ids and screens arrays are parallel: the click on ids[i] must open screens[i]. For
        // example, tv_approve opens the withdrawals screen, while the ll_withdrawals tile opens
        // the distribution screen. A new tile goes into both arrays at the same index.
        int[] ids = {R.id.ll_my_vshop, R.id.ll_withdrawals, R.id.ll_order_form, R.id.ll_income,
                R.id.ll_group, R.id.ll_user_info, R.id.ll_buy, R.id.ll_shop_main, R.id.tv_approve};
        Class<?>[] screens = {VshopMainActivity.class, DistMainActivity.class, CommodityActivity.class,
                IncomeActivity.class, TeamVshopListActivity.class, UserInfoActivity.class,
                CommonWebActivity.class, MallMainActivity.class, WithdrawalsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Each call pops one intent, so every click is checked before the next one. A click
            // that starts nothing yields null, and getComponent then throws.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the buy tile is checked for extras: a title and the mall personal-centre page
            // url.
            if (ids[i] == R.id.ll_buy) {
                assertEquals("我要购买", started.getStringExtra("title"));
                assertEquals("http://127.0.0.1:8089/mall/pc", started.getStringExtra("url"));
            }
        }
    }

    @Test
    public void backOnceWarnsTwiceExits() {
        MainActivity main = home();
        // Both back presses reuse this one ACTION_DOWN event.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        // The previous manager is kept so that the finally block can put it back. Without that,
        // later tests would run with exit refused.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // turns the app's System.exit into an exception
            // Allows every other permission check, so only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            // Reached only if the second press returns without calling System.exit.
            fail("the second back press did not exit");
        } catch (SecurityException expected) {
            // Requires that the activity calls finish before System.exit throws.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
