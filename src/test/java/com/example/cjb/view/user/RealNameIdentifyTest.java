/*
 * Edits the nickname from the account page and checks it in three places: the stub server's
 * account, the cached shop info, and the account page after it resumes.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.cjb.data.cache.UserInfoCache;
import com.welravia.yqz.R;

import org.junit.Test;

public class RealNameIdentifyTest extends AccountTestBase {

    @Test
    public void nicknameSavedOnServerAndCacheAndShownOnAccountPage() {
        UserInfoActivity info = openAccountPage();
        click(info, R.id.ll_identity_auth);
        RealNameIdentifyActivity realName = startNext(RealNameIdentifyActivity.class);
        // The field starts filled with the current nickname.
        assertEquals("演示用户", text(realName, R.id.reanl_name_input));
        type(realName, R.id.reanl_name_input, "李四");
        clickForToast(realName, R.id.real_name_confirm, "修改成功");
        assertTrue(realName.isFinishing());
        assertEquals("李四", server.state().byMobile(DEMO_MOBILE).nickname);
        assertEquals("李四", UserInfoCache.getInstance().getUserShopInfo().getNickname());

        // The account page shows the new name only after onResume, which the test calls directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        assertEquals("李四", text(info, R.id.tv_info_realname));
    }
}
