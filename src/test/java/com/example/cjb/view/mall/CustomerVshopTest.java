/*
 * Opens each of the two customer shop screens and checks its header. It then pulls the grid down
 * with synthetic touch events and waits until the unwrapped product adapter holds forty items.
 * Finally it builds the row at position 3 and checks the product's name and money text.
 */
package com.example.cjb.view.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.example.cjb.AppTestBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreGridView;
import com.welravia.yqz.R;

import org.junit.Test;

public class CustomerVshopTest extends AppTestBase {

    /** A finger pulling the grid down by 600 px and letting go. */
    private static void pullDown(View frame) {
        // All events share the down time t. Event times advance by y milliseconds, so the whole
        // gesture spans 700 ms.
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // y runs 40, 70, … 610, which gives twenty move events ending 600 px below the down point
        // at y=10.
        for (int y = 40; y <= 610; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
    }

    @Test
    public void bothShopGridsFillFortyProductsWhenPulled() {
        for (Class<? extends Activity> screen : new Class[] {CustomerVshopActivity.class, CustomerVshopMainActivity.class}) {
            Activity shop = start(screen);
            assertEquals("我的微店", ((TextView) shop.findViewById(R.id.tv_header_title)).getText().toString());
            PtrLoadMoreGridView grid = shop.findViewById(R.id.pmgv_content);
            // The grid's adapter is a wrapper. Its wrapped adapter counts products only, without
            // any extra rows.
            ListAdapter products = ((WrapperListAdapter) grid.getRefreshView().getAdapter()).getWrappedAdapter();
            pullDown(grid.findViewById(R.id.ptr_frame));
            // The adapter is taken before the pull, so the test relies on the screen filling this
            // same adapter object rather than setting a new one.
            waitFor(() -> products.getCount() == 40);
            View third = products.getView(3, null, grid.getRefreshView());
            assertEquals("product3", ((TextView) third.findViewById(R.id.tv_product_name)).getText().toString());
            assertEquals("30", ((TextView) third.findViewById(R.id.tv_money)).getText().toString());
        }
    }
}
