package com.example.cjb.view.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.robolectric.shadows.ShadowToast;

/**
 * The ways into the account screens from the app's start, and a user's taps and typing.
 */
public abstract class AccountTestBase extends AppTestBase {

    /** Launcher without a cached user: the app opens the login screen. */
    protected static LoginActivity openLogin() {
        start(MainActivity.class);
        waitForStarted();
        return startNext(LoginActivity.class);
    }

    /** Launcher with the seeded user cached: the home screen once its shop info arrived. */
    protected MainActivity openHome() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        return main;
    }

    /** Home screen → account tile. */
    protected UserInfoActivity openAccountPage() {
        click(openHome(), R.id.ll_user_info);
        return startNext(UserInfoActivity.class);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for this toast (earlier toasts are forgotten first). */
    protected static void clickForToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> toast.equals(lastToast()));
    }

    /** The code the stub server "sent" by SMS (it prints it; the user reads it). */
    protected String smsCode(String type, String mobile) {
        return server.state().sms_codes.get(type + ":" + mobile);
    }
}
