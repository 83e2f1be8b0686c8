/*
 * Covers the order screen reached from the home tile. openOrders logs in the demo user, waits for
 * the shop info, clicks the tile and takes the started CommodityActivity. tab finds each pager
 * page's list through its fragment tag, and items counts only data rows. paidOrderRow builds a
 * fresh row from the paid tab's adapter, so the tests can click the row's buttons for the
 * logistics, no-logistics and call-supplier paths.
 */
package com.example.cjb.view.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.common.ConfirmCallDlg;
import com.example.cjb.view.main.MainActivity;
import com.welravia.ui.listview.ptr.ptr.PtrListView;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.State;

public class CommodityTest extends AppTestBase {

    private CommodityActivity openOrders() {
        cacheDemoUser();
        MainActivity home = start(MainActivity.class);
        // The tile is clicked only after the shop info is in the cache.
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        home.findViewById(R.id.ll_order_form).performClick();
        return startNext(CommodityActivity.class);
    }

    /** The list of order tab i (0 unpaid, 1 paid, 2 complete). */
    static ListView tab(CommodityActivity orders, int i) {
        View page = orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content_com + ":" + i).getView();
        return ((PtrLoadMoreListView) page.findViewById(R.id.pmlv_content_commodity)).getRefreshView();
    }

    static int items(ListView list) {
        // Header and footer views count in getCount: with one of each around 3 orders, getCount is
        // 5 and this gives 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the paid tab for the order at position (newest first: 90002, 90003, 90004). */
    static View paidOrderRow(CommodityActivity orders, int position) {
        ListView paid = tab(orders, 1);
        waitFor(() -> items(paid) == 3);
        // The adapter builds the row with no recycled view, so it is separate from the view on
        // screen.
        return paid.getAdapter().getView(position, null, paid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsTheShopsOrdersInItsStatePagedByTen() throws Exception {
        // Adds ten paid orders, ids 91000 to 91009, each one second older than the one before.
        // Together with the three paid orders already there, the paid tab needs a second page.
        for (int i = 0; i < 10; i++) {
            State.Order o = new State.Order();
            o.order_id = "9100" + i;
            o.store_id = "1001";
            o.product_name = "旧订单" + i;
            o.price = "10.00";
            o.pro_num = "1";
            o.postage = "0.00";
            o.add_time = String.valueOf(1765000000 - i);
            o.status = "1";
            o.statu = "买家已付款";
            server.state().orders.add(o);
        }
        CommodityActivity orders = openOrders();
        ListView paid = tab(orders, 1);
        // Tabs 0 and 2 keep one order each, and the paid tab shows only its first page of ten out
        // of 13.
        waitFor(() -> items(tab(orders, 0)) == 1 && items(paid) == 10 && items(tab(orders, 2)) == 1);

        // Row 0 is order 90002, as the click at the end of the test confirms; it has no logistics
        // button.
        View row = paid.getAdapter().getView(0, null, paid);
        assertEquals("云南高山红茶", text(row, R.id.tv_phoneName));
        assertEquals("x3", text(row, R.id.tv_num));
        assertEquals("共3件商品合计:", text(row, R.id.tv_total_1));
        assertEquals("174.00", text(row, R.id.tv_total_2));
        assertEquals("元(含运费0.00元)", text(row, R.id.tv_total_3));
        assertEquals(View.GONE, row.findViewById(R.id.btn_logistics).getVisibility());

        orders.findViewById(R.id.ctv_haspayment).performClick();
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_content_com)).getCurrentItem());
        assertTrue(((CheckedTextView) orders.findViewById(R.id.ctv_haspayment)).isChecked());
        // Selecting row 9, the last of the first page, has to load the next page: 10 + 3 = 13
        // rows.
        paid.setSelection(9);
        waitFor(() -> items(paid) == 13);

        // The row built earlier still opens the order's page, titled as order details and
        // addressed by the order id.
        row.performClick();
        Intent page = shadowOf(orders).getNextStartedActivity();
        assertEquals("订单详情", page.getStringExtra(CommonWebActivity.TITLE));
        assertEquals("http://127.0.0.1:8089/mall/order/90002", page.getStringExtra(CommonWebActivity.URL));
    }

    @Test
    public void shippedOrderOpensItsTrackingWithCarrierAndTraces() {
        CommodityActivity orders = openOrders();
        paidOrderRow(orders, 1).findViewById(R.id.btn_logistics).performClick();
        LogisticsActivity tracking = startNext(LogisticsActivity.class);
        ListView traces = ((PtrListView) tracking.findViewById(R.id.plv_content)).getRefreshView();
        waitFor(() -> items(traces) == 3);
        assertEquals("顺丰速运", text(tracking.getWindow().getDecorView(), R.id.tv_from));
        assertEquals("95338", text(tracking.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals("SF1001001001", text(tracking.getWindow().getDecorView(), R.id.tv_num));
        assertEquals("卖家已发货", text(tracking.getWindow().getDecorView(), R.id.tv_status));
        // The adapter includes the headers, so the first trace sits at the header count; it is the
        // newest one.
        View newest = traces.getAdapter().getView(traces.getHeaderViewsCount(), null, traces);
        assertEquals("【杭州市】快件已到达 杭州西湖营业点，正在派送", text(newest, R.id.tv_content));
    }

    @Test
    public void orderWithoutExpressNumberShowsNoLogistics() {
        CommodityActivity orders = openOrders();
        // Order 90004 at position 2 has no express number and opens LogisticsNoneActivity instead
        // of tracking.
        paidOrderRow(orders, 2).findViewById(R.id.btn_logistics).performClick();
        LogisticsNoneActivity none = startNext(LogisticsNoneActivity.class);
        assertEquals("该订单暂无物流", text(none.getWindow().getDecorView(), R.id.tv_logistic_status));
    }

    @Test
    public void callSupplierConfirmsThenDialsAndWithoutNumberSaysSo() {
        CommodityActivity orders = openOrders();
        paidOrderRow(orders, 1).findViewById(R.id.btn_connection).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof ConfirmCallDlg);
        assertEquals("4008222222", text(dlg.getWindow().getDecorView(), R.id.tv_content));
        // Confirming dials the number through ACTION_CALL with a tel: URI and closes the dialog.
        dlg.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008222222", call.getDataString());
        assertTrue(!dlg.isShowing());

        // Order 90004 has no supplier number, so only a toast appears and no dialog.
        paidOrderRow(orders, 2).findViewById(R.id.btn_connection).performClick();
        assertEquals("暂无联系电话", lastToast());
    }
}
