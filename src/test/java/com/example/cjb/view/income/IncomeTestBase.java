package com.example.cjb.view.income;


import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;



import stub.server.State;

/** From the app's start with the cached demo user to the income screen. */
abstract class IncomeTestBase extends AppTestBase {

    protected State.Shop serverShop() {
        return server.state().byToken(DEMO_TOKEN).shop;
    }

    /** The home screen with the cached demo user, once it has cached the shop. */
    protected MainActivity startHome() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        return main;
    }

    /** Home tile ll_income → IncomeActivity. */
    protected static IncomeActivity openIncome(MainActivity main) {
        main.findViewById(R.id.ll_income).performClick();
        return startNext(IncomeActivity.class);
    }

    protected IncomeActivity openIncome() {
        return openIncome(startHome());
    }

    /** Lets the given time pass on the running clock (the header's closing animation, say). */
    protected static void runFor(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= until);
    }

    /** A finger pulling the list down from its top and letting go. */
    protected static void pullDown(PtrLoadMoreListView list) {
        View frame = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 20; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + i * 25, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 520, 0));
    }

    /** The list's rows without its footer. */
    protected static ListAdapter rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Scrolls the list to its last row, as a user's fling would. */
    protected static void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 1);
    }
}
