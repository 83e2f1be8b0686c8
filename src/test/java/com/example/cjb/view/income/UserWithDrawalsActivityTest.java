/*
 * Tests the withdrawal form of an approved demo shop against the stub server. A valid amount is
 * taken from the shown balance, the cached shop and the server's shop, and adds a server record.
 * Bad amounts only toast. Each test must call openWithdrawal first, because it sets the balance
 * and input fields.
 */
package com.example.cjb.view.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.TextView;

import com.example.cjb.data.cache.UserInfoCache;
import com.welravia.ui.input.CommonInput;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserWithDrawalsActivityTest extends IncomeTestBase {

    /**
     * Set by openWithdrawal and null until it runs.
     */
    private TextView balance;
    private TextView input;

    @Test
    public void withdrawalTakesTheAmountFromTheBalance() {
        UserWithDrawalsActivity act = openWithdrawal();
        // Select-all copies the whole balance, 128.50, into the amount field.
        act.findViewById(R.id.cb_all).performClick();
        assertEquals("128.50", input.getText().toString());

        input.setText("50");
        act.findViewById(R.id.do_withdrawal_btn).performClick();
        // 128.50 − 50 = 78.50, and the server records the amount with two decimals as 50.00.
        waitFor(() -> "78.50".equals(balance.getText().toString()));
        assertEquals("提现申请已提交", lastToast());
        assertEquals("", input.getText().toString());
        assertEquals("78.50", UserInfoCache.getInstance().getUserShopInfo().getBalance());
        assertEquals("78.50", serverShop().balance);
        assertEquals("50.00", server.state().withdrawals.get(server.state().withdrawals.size() - 1).amount);
    }

    @Test
    public void selectAllWithdrawalLeavesTheFieldEmpty() {
        UserWithDrawalsActivity act = openWithdrawal();
        act.findViewById(R.id.cb_all).performClick();
        // Withdrawing the whole 128.50 leaves 0.00, clears the field and unchecks select-all.
        act.findViewById(R.id.do_withdrawal_btn).performClick();
        waitFor(() -> "0.00".equals(balance.getText().toString()));
        assertEquals("", input.getText().toString());
        assertFalse(((CheckBox) act.findViewById(R.id.cb_all)).isChecked());
    }

    @Test
    public void badAmountsAreRefusedAndTooMuchGetsTheServersMessage() {
        UserWithDrawalsActivity act = openWithdrawal();
        int records = server.state().withdrawals.size();
        // Empty, zero and non-numeric amounts each raise exactly one toast.
        for (String bad : new String[] {"", "0.00", "12a"}) {
            int shown = ShadowToast.shownToastCount();
            input.setText(bad);
            act.findViewById(R.id.do_withdrawal_btn).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("请输入正确的提现金额", lastToast());
        }

        // 200 exceeds the 128.50 balance, so the server's message is shown and neither the records
        // nor the balance change.
        input.setText("200");
        act.findViewById(R.id.do_withdrawal_btn).performClick();
        waitFor(() -> "可提现余额不足".equals(lastToast()));
        assertEquals(records, server.state().withdrawals.size());
        assertEquals("128.50", serverShop().balance);
        assertEquals("128.50", balance.getText().toString());
    }

    /** Approved shop: income screen → withdraw → UserWithDrawalsActivity, once the server's balance shows. */
    private UserWithDrawalsActivity openWithdrawal() {
        // With approve set to 1, the income screen's withdraw button opens
        // UserWithDrawalsActivity.
        serverShop().approve = "1";
        IncomeActivity income = openIncome();
        income.findViewById(R.id.btn_withdrawals).performClick();
        UserWithDrawalsActivity act = startNext(UserWithDrawalsActivity.class);
        balance = act.findViewById(R.id.do_withdrawal_balance);
        // The amount is typed into the text field inside the CommonInput.
        input = ((CommonInput) act.findViewById(R.id.do_withdrawal_input)).getmEt();
        waitFor(() -> "128.50".equals(balance.getText().toString()));
        return act;
    }
}
