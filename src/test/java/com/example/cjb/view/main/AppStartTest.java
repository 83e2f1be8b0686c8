/*
 * Checks where the app's start leads. With no cached user, MainActivity leads to LoginActivity and
 * no user is cached. With the cached demo user, the home screen shows the server's shop and caches
 * it as UserShopModel.
 */
package com.example.cjb.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.user.UserShopModel;
import com.example.cjb.view.user.LoginActivity;
import com.welravia.yqz.R;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void startWithoutUserOpensLogin() {
        start(MainActivity.class);
        waitForStarted();
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_header_title)).getText().toString());
        assertNull(UserInfoCache.getInstance().getUserInfo());
    }

    @Test
    public void startWithCachedUserShowsShopFromServer() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        TextView name = main.findViewById(R.id.tv_shop_name);
        // The shop name is waited for because it comes from the server; the other fields are read
        // once it shows.
        waitFor(() -> "演示小店".equals(name.getText().toString()));
        assertEquals("128.50", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("2680.00", ((TextView) main.findViewById(R.id.tv_sales)).getText().toString());
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_approve)).getText().toString());
        UserShopModel cached = UserInfoCache.getInstance().getUserShopInfo();
        assertEquals("演示小店", cached.getName());
        assertEquals("128.50", cached.getBalance());
    }
}
