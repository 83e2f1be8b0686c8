/*
 * Drives the push receiver end to end. openNotification broadcasts an opened notification with a
 * JSON extras string, runs the main looper so the receiver handles it, and returns the activity
 * intent it started. The routing tests check which screen each notification type opens, and that a
 * missing login opens login instead. The other tests poll JPushInterface.isPushStopped and the
 * sAlias field to check that push starts with a cached user, follows account changes and stops
 * when the user cache empties.
 */
package com.example.cjb.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckedTextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;
import com.example.cjb.view.commodity.CommodityActivity;
import com.example.cjb.view.distribution.DistProductTeamsActivity;
import com.example.cjb.view.income.UserCommissionListActivity;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.view.user.LoginActivity;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

public class JPushTest extends AppTestBase {

    /** The push service broadcasts that a notification with these extras was opened. */
    private static Intent openNotification(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Broadcasts are delivered on the main looper, so idling it is what runs the receiver
        // before the started intent is read; the result is null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationStartsTheScreenItNames() {
        cacheDemoUser();
        Intent order = openNotification("{\"type\":\"order\",\"action\":\"1\"}");
        // An activity started from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
        // so the intent must carry it.
        assertTrue((order.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The order intent is built into a real CommodityActivity: action "1" must select page 1
        // of the pager and check the paid tab.
        CommodityActivity orders = Robolectric.buildActivity(CommodityActivity.class, order).setup().get();
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_content_com)).getCurrentItem());
        assertTrue(((CheckedTextView) orders.findViewById(R.id.ctv_haspayment)).isChecked());

        Intent commission = openNotification("{\"type\":\"commission\",\"action\":\"3\"}");
        assertEquals(UserCommissionListActivity.class.getName(), commission.getComponent().getClassName());
        assertEquals("3", commission.getStringExtra(JPushReceiver.ACTION));

        Intent product = openNotification("{\"type\":\"product\",\"product_id\":\"3001\"}");
        assertEquals(DistProductTeamsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3001", product.getStringExtra(JPushReceiver.PRODUCT_ID));

        // A type with no screen of its own, here news, opens MainActivity.
        assertEquals(MainActivity.class.getName(), openNotification("{\"type\":\"news\"}").getComponent().getClassName());
    }

    @Test
    public void openedNotificationWithoutUserOpensLogin() {
        // No user is cached in this test, so even an order notification routes to LoginActivity.
        Intent login = openNotification("{\"type\":\"order\",\"action\":\"0\"}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void pushRunsWhileLoggedInAndStopsWhenTheLoginEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.resumePush(app);
        // The wait passes only once push is stopped again after resumePush, which shows that
        // having no cached user stops it.
        waitFor(() -> JPushInterface.isPushStopped(app));
        cacheDemoUser();
        waitFor(() -> !JPushInterface.isPushStopped(app));

        // the token ends on the server: the next request logs the user out
        server.state().byToken(DEMO_TOKEN).token = null;
        start(MainActivity.class);
        // Starting MainActivity sends a request with the now unknown token; the user cache must
        // empty, and push must then stop.
        waitFor(() -> UserInfoCache.getInstance().getUserInfo() == null);
        waitFor(() -> JPushInterface.isPushStopped(app));
    }

    /** The alias last set on the push stand-in. */
    private static String alias() {
        try {
            // sAlias is static, so get(null) reads it; reflective failures become AssertionError
            // so the polling lambdas need no checked exceptions.
            Field f = JPushInterface.class.getDeclaredField("sAlias");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void cacheAccount(String account) {
        // Caches a user with the demo token and the given account, so only the account differs
        // between the alias tests.
        UserInfo user = new UserInfo();
        user.setToken(DEMO_TOKEN);
        user.setAccount(account);
        UserInfoCache.getInstance().putUserInfo(user);
    }

    @Test
    public void accountThatIsNoValidAliasIsToldAndPushStillFollowsTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> JPushInterface.isPushStopped(app));
        cacheAccount("shop-owner");
        // An account of shop-owner is not accepted as an alias, and the test expects this toast
        // for it; push must still be running afterwards.
        waitFor(() -> "标签格式不正确".equals(lastToast()));
        assertFalse(JPushInterface.isPushStopped(app));

        // Clearing the cache is a logout, so push has to stop again.
        UserInfoCache.getInstance().clear();
        waitFor(() -> JPushInterface.isPushStopped(app));
    }

    @Test
    public void aliasFollowsAnotherAccountLoggedInWhilePushRuns() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> JPushInterface.isPushStopped(app));
        cacheDemoUser();
        // Caching the demo user sets the alias to DEMO_MOBILE.
        waitFor(() -> DEMO_MOBILE.equals(alias()));

        // logged out and another account in before the next tick: push was never stopped
        cacheAccount("13900000001");
        // The cache is overwritten without being cleared first; the alias must follow the new
        // account while push keeps running.
        waitFor(() -> "13900000001".equals(alias()));
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
