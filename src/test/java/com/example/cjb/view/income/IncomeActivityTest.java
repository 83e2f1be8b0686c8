/*
 * Checks the income screen opened from the home screen. It shows the server's current shop rather
 * than the copy the home screen cached. Its withdraw button opens WithdrawalsActivity or
 * UserWithDrawalsActivity depending on the shop's approve field.
 */
package com.example.cjb.view.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.cjb.view.main.MainActivity;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IncomeActivityTest extends IncomeTestBase {

    /**
     * Returns the class name of the next started activity, or null when none was started, so a
     * failed assertion names what opened.
     */
    private static String nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void overviewShowsServerShopAndOpensItsScreens() {
        MainActivity main = startHome();
        // changed on the server after the home screen cached the shop: the income screen's own request shows it
        serverShop().sales = "3000.00";
        IncomeActivity income = openIncome(main);
        TextView sales = income.findViewById(R.id.tv_sales);
        waitFor(() -> "3000.00".equals(sales.getText().toString()));
        assertEquals("演示小店", ((TextView) income.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("128.50", ((TextView) income.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("未认证", ((TextView) income.findViewById(R.id.tv_approve)).getText().toString());

        income.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals(WithdrawalsActivity.class.getName(), nextStarted());
        income.findViewById(R.id.btn_income_details).performClick();
        assertEquals(UserCommissionListActivity.class.getName(), nextStarted());

        // With approve set to 1, a second income screen is opened from the same home screen. Its
        // approval label changes from its own request, and withdraw now opens
        // UserWithDrawalsActivity.
        serverShop().approve = "1";
        IncomeActivity approved = openIncome(main);
        TextView approve = approved.findViewById(R.id.tv_approve);
        waitFor(() -> "已认证".equals(approve.getText().toString()));
        approved.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals(UserWithDrawalsActivity.class.getName(), nextStarted());
    }
}
