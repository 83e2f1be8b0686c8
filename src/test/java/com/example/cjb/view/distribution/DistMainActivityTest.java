/*
 * Drives the distribution screen, reached from the home screen with the cached demo user through
 * openDistMain, and checks it against the stub server's demo shop. Each test starts from a first
 * page of ten of the shop's twelve products. It finds rows by product name with row(), which
 * scrolls the list. A row is fetched again after any click that may rebind it. Started activities
 * are read back from the application shadow in start order, and toasts and dialogs from their
 * shadows.
 */
package com.example.cjb.view.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.view.common.CommonQrCodeActivity;
import com.example.cjb.view.common.MsgForSupplierActivity;
import com.example.cjb.view.user.WithdrawalsActivity;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class DistMainActivityTest extends DistTestBase {

    /**
     * Reads the text of the TextView with this id under the given view; an id with no view there
     * throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void myProductsShowShopAndRowsAndPageOnScroll() {
        DistMainActivity dist = openDistMain();
        // The decor view is searched so header fields outside the list are found; 12 is the shop's
        // whole product count, not the ten loaded.
        assertEquals("演示小店", text(dist.getWindow().getDecorView(), R.id.tv_shop_name));
        assertEquals("12", text(dist.getWindow().getDecorView(), R.id.tv_total_num));
        assertEquals("未认证", text(dist.getWindow().getDecorView(), R.id.tv_identity));
        // In this state, tapping the identity label opens WithdrawalsActivity.
        dist.findViewById(R.id.tv_identity).performClick();
        Intent bank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WithdrawalsActivity.class.getName(), bank.getComponent().getClassName());

        ListView list = productList(dist);
        View apple = row(list, "红富士苹果");
        // The apple row shows the iv_undercarriage marker and zero inventory; the towel row hides
        // the marker.
        assertEquals(View.VISIBLE, apple.findViewById(R.id.iv_undercarriage).getVisibility());
        assertEquals("39.90", text(apple, R.id.tv_price));
        assertEquals("310", text(apple, R.id.tv_sales_num));
        assertEquals("0", text(apple, R.id.tv_inventory));
        assertEquals(View.GONE, row(list, "纯棉毛巾").findViewById(R.id.iv_undercarriage).getVisibility());

        // The arrow toggles the details panel: the first click shows two commission levels with
        // the third hidden, and the second click hides the panel again.
        row(list, "红富士苹果").findViewById(R.id.ll_arrow).performClick();
        apple = row(list, "红富士苹果");
        assertEquals(View.VISIBLE, apple.findViewById(R.id.ll_details).getVisibility());
        assertEquals("一级分销佣金：￥5.00", text(apple, R.id.tv_dist1));
        assertEquals("二级分销佣金：￥2.00", text(apple, R.id.tv_dist2));
        assertEquals(View.GONE, apple.findViewById(R.id.ll_distribution3).getVisibility());
        apple.findViewById(R.id.ll_arrow).performClick();
        assertEquals(View.GONE, row(list, "红富士苹果").findViewById(R.id.ll_details).getVisibility());

        // Selecting the last position reaches the list's end and loads the next page, so the count
        // grows from 10 + 2 to 12 + 2, two being non-product entries. A product found only on page
        // two can then be reached.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> list.getAdapter().getCount() == 12 + 2);
        row(list, "美白牙膏");
    }

    @Test
    public void swipeLeftAndDeleteDropsTheProduct() {
        DistMainActivity dist = openDistMain();
        ListView list = productList(dist);
        View frame = dist.findViewById(R.id.pmlv_content);
        ViewGroup row = (ViewGroup) row(list, "陶瓷餐具套装");
        int[] f = new int[2];
        int[] r = new int[2];
        frame.getLocationInWindow(f);
        row.getLocationInWindow(r);
        // The touch aims at the row's middle in the frame's coordinates: the row's window y minus
        // the frame's, plus half the row height, starting 20 px from the frame's right edge.
        float y = r[1] - f[1] + row.getHeight() / 2f;
        float x = frame.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 40 px drag the finger 200 px left, and the up event comes at that point,
        // 60 ms after the down.
        for (int i = 1; i <= 5; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 40 * i, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The row's second child is its action menu; once its right edge lies within the row, it
        // has slid into view and its first child can be clicked.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        waitFor(() -> menu.getRight() <= row.getWidth());

        menu.getChildAt(0).performClick();
        waitFor(() -> "删除分销商品成功".equals(lastToast()));
        // The deletion reaches the stub server: product 2 is no longer listed for store 1001, and
        // the total drops from 12 to 11.
        assertFalse(distributed("2"));
        waitFor(() -> "11".equals(text(dist.getWindow().getDecorView(), R.id.tv_total_num)));
        // The page holds ten products again, not nine, taken from the remaining eleven; positions
        // 1 to 10 are products and none is product 2.
        assertEquals(10 + 2, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertNotEquals("2", ((DistProductModel) list.getAdapter().getItem(i + 1)).getProductId());
        }
    }

    @Test
    public void rowActionsOpenQrShareMessageAndCall() {
        DistMainActivity dist = openDistMain();
        ListView list = productList(dist);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        View towel = row(list, "纯棉毛巾");
        // The towel is product 1; its QR button passes the whole model under the data extra.
        towel.findViewById(R.id.ll_qrcode).performClick();
        Intent qr = app.getNextStartedActivity();
        assertEquals(CommonQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("1", ((DistProductModel) qr.getSerializableExtra("data")).getProductId());

        towel.findViewById(R.id.ll_share).performClick();
        // Share goes through a chooser: the started intent wraps the send intent under
        // EXTRA_INTENT, and its text holds the product link with store id 1001.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:8089/product/1?store_id=1001"));

        towel.findViewById(R.id.ll_arrow).performClick();
        towel = row(list, "纯棉毛巾");
        // The message button passes the product id as a string and type 1 as an int; a missing
        // type would read as the default 0.
        towel.findViewById(R.id.btn_send_msg).performClick();
        Intent msg = app.getNextStartedActivity();
        assertEquals(MsgForSupplierActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("1", msg.getStringExtra("product_id"));
        assertEquals(1, msg.getIntExtra("type", 0));

        towel.findViewById(R.id.btn_call).performClick();
        // The call button first shows a dialog with the contact number; only the dialog's own call
        // button starts ACTION_CALL with a tel: URI.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("13900001111", text(dlg.getWindow().getDecorView(), R.id.tv_content));
        dlg.findViewById(R.id.btn_call).performClick();
        Intent call = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001111", call.getDataString());
    }

    @Test
    public void offShelfProductAndMissingNumberOnlyToast() {
        DistMainActivity dist = openDistMain();
        ListView list = productList(dist);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        View apple = row(list, "红富士苹果");
        // For the off-shelf apple, a list item click, the share button and the call button each
        // only toast, so nothing is started and no dialog appears.
        list.performItemClick(apple, list.getPositionForView(apple), 0);
        assertEquals("已下架", lastToast());
        apple.findViewById(R.id.ll_share).performClick();
        assertEquals("商品已下架，不能分享", lastToast());
        apple.findViewById(R.id.ll_arrow).performClick();
        row(list, "红富士苹果").findViewById(R.id.btn_call).performClick();
        assertEquals("暂无联系电话", lastToast());
        assertNull(app.getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
