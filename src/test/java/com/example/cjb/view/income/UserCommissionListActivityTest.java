/*
 * Tests the commission list reached through the income screen's details button. Its ViewPager
 * holds one list per tab, page 0 for finished and page 1 for pending commissions. rows() counts
 * adapter rows without the footer, and getView builds row views straight from the adapter. The
 * tests cover paging by ten, tab switching, a recycled row whose status has no text, and
 * pull-to-refresh against changed server data.
 */
package com.example.cjb.view.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.data.module.income.IncomeDetailModel;
import com.example.cjb.view.income.adapter.CommissionVpAdapter;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.server.State;

public class UserCommissionListActivityTest extends IncomeTestBase {

    private UserCommissionListActivity openRecords() {
        IncomeActivity income = openIncome();
        income.findViewById(R.id.btn_income_details).performClick();
        return startNext(UserCommissionListActivity.class);
    }

    /**
     * Takes the tab's list from the view of the pager adapter's item at index i.
     */
    private static PtrLoadMoreListView page(UserCommissionListActivity act, int i) {
        ViewPager vp = act.findViewById(R.id.vp_commission_content);
        return (PtrLoadMoreListView) ((CommissionVpAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedAndPendingTabsListTheirCommissionsPagedByTen() {
        UserCommissionListActivity act = openRecords();
        ListView done = page(act, 0).getRefreshView();
        waitFor(() -> rows(done).getCount() == 10);
        View first = rows(done).getView(0, null, done);
        assertEquals("护手霜 50g", text(first, R.id.tv_product_name));
        assertEquals("13.50元", text(first, R.id.tv_money));
        // The time is 1718064000000 ms, formatted to the minute in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1718064000000L)), text(first, R.id.tv_time));
        assertEquals("本店销售", text(first, R.id.tv_remark));
        assertEquals("演示小店", text(first, R.id.tv_shopname));
        assertEquals("已完成", text(first, R.id.tv_isloading));

        // Ten rows fill the first page; reaching the end loads an eleventh.
        scrollToEnd(done);
        waitFor(() -> rows(done).getCount() == 11);

        // Checking the pending tab switches to page 1, which holds three pending commissions.
        act.findViewById(R.id.ctv_commission_loading).performClick();
        assertTrue(((CheckedTextView) act.findViewById(R.id.ctv_commission_loading)).isChecked());
        ListView pending = page(act, 1).getRefreshView();
        waitFor(() -> rows(pending).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("待结算", text(rows(pending).getView(i, null, pending), R.id.tv_isloading));
        }
    }

    @Test
    public void recycledRowOfAnotherStatusShowsNoStatusText() {
        UserCommissionListActivity act = openRecords();
        ListView done = page(act, 0).getRefreshView();
        waitFor(() -> rows(done).getCount() == 10);
        ((IncomeDetailModel) rows(done).getItem(1)).setStatus("2");
        // Row 0 is built fresh with the finished status. That view is then passed as convertView
        // for row 1, whose status was set to 2, and it comes back with empty status text instead
        // of the old one.
        View row = rows(done).getView(0, null, done);
        assertEquals("已完成", text(row, R.id.tv_isloading));
        assertEquals("", text(rows(done).getView(1, row, done), R.id.tv_isloading));
    }

    @Test
    public void refreshToastsNoUpdateOrReloadsWhenTheTotalChanged() {
        UserCommissionListActivity act = openRecords();
        act.findViewById(R.id.ctv_commission_loading).performClick();
        PtrLoadMoreListView list = page(act, 1);
        ListView pending = list.getRefreshView();
        waitFor(() -> rows(pending).getCount() == 3);

        // The first pull, with the server unchanged, only toasts and keeps the three rows.
        runFor(2000);
        pullDown(list);
        waitFor(() -> "暂无更新".equals(lastToast()));
        assertEquals(3, rows(pending).getCount());

        // Ten new pending commissions for store 1001, with add_time 1800000000 to 1800000009, make
        // thirteen pending in all.
        for (int i = 0; i < 10; i++) {
            State.Commission c = new State.Commission();
            c.store_id = "1001";
            c.product_name = "新订单" + i;
            c.profit = "1.00";
            c.add_time = String.valueOf(1800000000L + i);
            c.store_name = "演示小店";
            c.status = "1";
            server.state().commissions.add(c);
        }
        runFor(2000);
        pullDown(list);
        waitFor(() -> "数据有更新".equals(lastToast()));
        // The reload shows only the first ten, newest first: 新订单9 has the largest add_time,
        // 1800000009, so it is row 0.
        waitFor(() -> rows(pending).getCount() == 10);
        assertEquals("新订单9", text(rows(pending).getView(0, null, pending), R.id.tv_product_name));
    }
}
