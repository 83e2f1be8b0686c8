package com.example.cjb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserInfo;

import com.welravia.common.CommApp;
import com.welravia.network.NetWorkApp;
import com.welravia.network.connect.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs the app under Robolectric against the stub API server on the port that R.string.url names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameScroller.class)
public abstract class AppTestBase {

    /** The seeded account of stubs/seed.json. */
    protected static final String DEMO_MOBILE = "13800000000";
    protected static final String DEMO_PASSWORD = "123456";
    protected static final String DEMO_TOKEN = "demo-token";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // A device runs one Application per process; Robolectric makes a new one per test, while
        // the helper libraries keep the first in statics. Forget it so the next test's app inits them.
        RequestManager.getInstance().getRequestQueue().stop();
        for (Class<?> c : new Class<?>[] {CommApp.class, NetWorkApp.class}) {
            Field f = c.getDeclaredField("application");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Caches the seeded user, as a login would. */
    protected void cacheDemoUser() {
        UserInfo user = new UserInfo();
        user.setToken(DEMO_TOKEN);
        user.setAccount(DEMO_MOBILE);
        UserInfoCache.getInstance().putUserInfo(user);
    }

    /**
     * Runs the main looper, its clock moving with the wall clock, until the condition holds
     * (Volley answers and posted work arrive only then).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long wallEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Starts the activity that the app last asked to open, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** Waits for the next started activity and returns its intent. */
    protected static Intent waitForStarted() {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        return found[0];
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
