/*
 * Walks the share login screen through its field checks and then logs in. On the share screen it
 * opens the code dialog, waits for its image to load and closes it.
 */
package com.example.cjb.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.cjb.AppTestBase;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestBase {

    @Test
    public void shareLoginChecksPhoneThenCodeThenOpensShareScreenWithCodeDialog() {
        ShareLoginActivity login = start(ShareLoginActivity.class);
        // The confirm button checks the phone first, then the code. Each click with a missing
        // field stops at that field's toast.
        login.findViewById(R.id.btn_share_confirm).performClick();
        assertEquals("请输入手机号", lastToast());
        ((EditText) login.findViewById(R.id.edt_share_phonenum)).setText("13800000000");
        login.findViewById(R.id.btn_share_confirm).performClick();
        assertEquals("请输入验证码", lastToast());
        ((EditText) login.findViewById(R.id.edt_share_code)).setText("1234");
        // With both fields filled, the next click leads to the share screen.
        login.findViewById(R.id.btn_share_confirm).performClick();

        ShareCommodityActivity share = startNext(ShareCommodityActivity.class);
        share.findViewById(R.id.tv_share_code).performClick();
        // Takes the dialog most recently shown, which must be a CodeDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CodeDialog && dialog.isShowing());
        ImageView code = dialog.findViewById(R.id.img_dialog_code);
        // The code image is set asynchronously, so the test polls for a drawable.
        waitFor(() -> code.getDrawable() != null);
        dialog.findViewById(R.id.img_closedialog).performClick();
        assertFalse(dialog.isShowing());
    }
}
