/*
 * Tests the supplier message history and the leave-word screen. Both tests open
 * MsgForSupplierActivity from an intent with product_id and type. That intent is either the one an
 * order row's message button starts or one built as the distribution screen would build it.
 * leaveMessageAndReturn leaves a message, then pauses and resumes the history through its
 * controller, and the tests wait for the new message to be listed.
 */
package com.example.cjb.view.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.commodity.CommodityActivity;
import com.example.cjb.view.main.MainActivity;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MsgForSupplierTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the history the started intent names; the controller lets the test leave and return to it. */
    private static ActivityController<MsgForSupplierActivity> openHistory(Intent intent) {
        // setup runs create, start and resume, so the history is already loading when it is
        // returned.
        return Robolectric.buildActivity(MsgForSupplierActivity.class, intent).setup();
    }

    /** From the history, leaves a message (a blank one first) and comes back to the history. */
    private ListView leaveMessageAndReturn(ActivityController<MsgForSupplierActivity> history, String message) {
        history.get().findViewById(R.id.tv_header_right).performClick();
        // Pausing stands for leaving the history while the leave-word screen is on top.
        history.pause();
        MsgLeaveWordActivity leave = startNext(MsgLeaveWordActivity.class);
        EditText input = leave.findViewById(R.id.msg_leave_content);
        // A blank message is submitted first; it must not send and must show no toast, as the
        // count of one below shows.
        input.setText("   ");
        leave.findViewById(R.id.leave_word_btn).performClick();
        input.setText(message);
        leave.findViewById(R.id.leave_word_btn).performClick();
        waitFor(() -> "留言成功".equals(lastToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        leave.finish();
        // The tests expect the list to grow after this resume, so resuming has to reload the
        // history.
        history.resume();
        return history.get().findViewById(R.id.msg_lv_content);
    }

    @Test
    public void orderHistoryShowsMessagesAndRepliesThenListsANewMessage() {
        cacheDemoUser();
        MainActivity home = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        home.findViewById(R.id.ll_order_form).performClick();
        CommodityActivity orders = startNext(CommodityActivity.class);
        ListView paid = ((PtrLoadMoreListView) orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_content_com + ":1").getView()
                .findViewById(R.id.pmlv_content_commodity)).getRefreshView();
        // A count above 1 means position 1 exists in the adapter.
        waitFor(() -> paid.getCount() > 1);
        paid.getAdapter().getView(1, null, paid).findViewById(R.id.btn_message).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message button of order row 1 sends product_id 90003 with type 2, while the product
        // screen uses type 1.
        assertEquals("90003", intent.getStringExtra("product_id"));
        assertEquals(2, intent.getIntExtra("type", 0));

        ActivityController<MsgForSupplierActivity> history = openHistory(intent);
        ListView list = history.get().findViewById(R.id.msg_lv_content);
        // The history starts with one message and its reply.
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("演示用户:", text(row, R.id.msg_his_item_name));
        assertEquals("请问什么时候能到？", text(row, R.id.msg_his_item_content));
        assertEquals("已发顺丰，预计明天送达。", text(row, R.id.msg_his_item_reply));

        leaveMessageAndReturn(history, "请尽快发货");
        waitFor(() -> list.getCount() == 2);
        // The new message is listed after the existing one.
        assertEquals("请尽快发货", text(list.getAdapter().getView(1, null, list), R.id.msg_his_item_content));
    }

    @Test
    public void productWithoutMessagesShowsEmptyViewThenListsANewMessage() {
        cacheDemoUser();
        start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        // as the distribution screen opens it for a product
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgForSupplierActivity.class)
                .putExtra("product_id", "3002").putExtra("type", 1);
        ActivityController<MsgForSupplierActivity> history = openHistory(intent);
        View empty = history.get().findViewById(R.id.msg_empty_ll);
        // With no messages the empty view shows; once a message is listed it is hidden.
        assertEquals(View.VISIBLE, empty.getVisibility());

        ListView list = leaveMessageAndReturn(history, "有现货吗？");
        waitFor(() -> list.getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("有现货吗？", text(row, R.id.msg_his_item_content));
        // A message without a reply hides its reply area.
        assertEquals(View.GONE, row.findViewById(R.id.msg_his_item_replyll).getVisibility());
    }
}
