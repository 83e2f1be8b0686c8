/*
 * Fills the withdrawal account form one field at a time. Each save click names the next empty
 * field in a toast, until the save succeeds, the screen finishes and the stub server's shop holds
 * the bank id, card number, holder and ID number. A fresh home screen then shows the shop as
 * approved.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.example.cjb.view.main.MainActivity;
import com.welravia.yqz.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.server.State;

public class WithdrawalsTest extends AccountTestBase {

    /** Spinner selection as on a device (the listener hears it after layout, with its view). */
    @BeforeClass
    public static void realSpinnerSelection() {
        // Set once before the class's tests and cleared after them, so other test classes keep
        // Robolectric's default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void emptyFieldsThenSavedAndShopApproved() {
        UserInfoActivity info = openAccountPage();
        click(info, R.id.ll_withdrawals_account);
        WithdrawalsActivity wd = startNext(WithdrawalsActivity.class);
        clickForToast(wd, R.id.user_real_name_save, "开户银行");
        Spinner spinner = wd.findViewById(R.id.withdrawals_spinner);
        // Item 6 must be the bank named here, because the server later stores the index itself as
        // bank_id "6".
        assertEquals("招商银行", spinner.getAdapter().getItem(6).toString());
        spinner.setSelection(6);
        // Idling the main looper lets the selection listener run before the next save click checks
        // the bank.
        shadowOf(Looper.getMainLooper()).idle();
        clickForToast(wd, R.id.user_real_name_save, "银行卡号");
        type(wd, R.id.withdrawals_account, "6225880000001234");
        clickForToast(wd, R.id.user_real_name_save, "开户人");
        type(wd, R.id.withdrawals_name, "王五");
        clickForToast(wd, R.id.user_real_name_save, "身份证号");
        type(wd, R.id.withdrawals_id_card, "110101199001011234");
        clickForToast(wd, R.id.user_real_name_save, "修改成功");
        assertTrue(wd.isFinishing());

        State.Shop shop = server.state().byMobile(DEMO_MOBILE).shop;
        assertEquals("6", shop.bank_id);
        assertEquals("6225880000001234", shop.bank_card);
        assertEquals("王五", shop.bank_card_user);
        assertEquals("110101199001011234", shop.bank_card_user_number);
        // A new home activity loads the shop state, and the approved label is polled until that
        // load has landed.
        MainActivity home = start(MainActivity.class);
        waitFor(() -> "已认证".equals(text(home, R.id.tv_approve)));
    }
}
