/*
 * Makes a withdrawal of 20 as an approved shop, then opens the records from the withdrawal
 * screen's header button. It checks that the new record comes first, the seeded records follow,
 * and the list pages by ten.
 */
package com.example.cjb.view.income;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.ui.input.CommonInput;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;

import stub.server.State;

public class WdRecordsActivityTest extends IncomeTestBase {

    /**
     * Builds a fresh row view from the unwrapped adapter on each call and returns one cell of it.
     */
    private static TextView cell(ListView lv, int row, int id) {
        View v = rows(lv).getView(row, null, lv);
        return v.findViewById(id);
    }

    @Test
    public void recordsListTheNewWithdrawalFirstAndPageByTen() {
        serverShop().approve = "1";
        IncomeActivity income = openIncome();
        income.findViewById(R.id.btn_withdrawals).performClick();
        UserWithDrawalsActivity wd = startNext(UserWithDrawalsActivity.class);
        TextView balance = wd.findViewById(R.id.do_withdrawal_balance);
        waitFor(() -> "128.50".equals(balance.getText().toString()));
        ((CommonInput) wd.findViewById(R.id.do_withdrawal_input)).getmEt().setText("20");
        wd.findViewById(R.id.do_withdrawal_btn).performClick();
        // 128.50 − 20 = 108.50 shows the request went through before the server's last record is
        // read.
        waitFor(() -> "108.50".equals(balance.getText().toString()));
        State.Withdrawal made = server.state().withdrawals.get(server.state().withdrawals.size() - 1);

        wd.findViewById(R.id.tv_header_right).performClick();
        WdRecordsActivity records = startNext(WdRecordsActivity.class);
        ListView lv = ((PtrLoadMoreListView) records.findViewById(R.id.pmlv_content)).getRefreshView();
        waitFor(() -> rows(lv).getCount() == 10);

        // The new record shows the server's trade number, 20.00, the applying status in its own
        // color and no finish time yet.
        assertEquals(made.trade_no, cell(lv, 0, R.id.tv_order_number).getText().toString());
        assertEquals("20.00", cell(lv, 0, R.id.tv_price).getText().toString());
        assertEquals("申请中", cell(lv, 0, R.id.tv_status).getText().toString());
        assertEquals(0xFF888888, cell(lv, 0, R.id.tv_status).getCurrentTextColor());
        assertEquals("", cell(lv, 0, R.id.tv_finish_time).getText().toString());
        // then the seeded ones, newest first (applied, done, failed, ...)
        assertEquals("成功", cell(lv, 2, R.id.tv_status).getText().toString());
        // Success and failure each have their own text color.
        assertEquals(0xFF52AF27, cell(lv, 2, R.id.tv_status).getCurrentTextColor());
        assertEquals("失败", cell(lv, 3, R.id.tv_status).getText().toString());
        assertEquals(0xFFFF8A11, cell(lv, 3, R.id.tv_status).getCurrentTextColor());

        // Reaching the end loads an eleventh record.
        scrollToEnd(lv);
        waitFor(() -> rows(lv).getCount() == 11);
    }
}
