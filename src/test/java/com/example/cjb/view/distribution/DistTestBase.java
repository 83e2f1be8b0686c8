package com.example.cjb.view.distribution;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.widget.PtrLoadMoreSwipeListview;
import com.welravia.yqz.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.State;

/**
 * Distribution screens, reached from the app's start with the cached demo user.
 */
@Config(qualifiers = "w360dp-h800dp")
public abstract class DistTestBase extends AppTestBase {

    /**
     * Runs the main looper one message at a time with its clock moving as on a device (1 ms a
     * message, and the wall time while it has nothing to do) until the condition holds, then until
     * running animations have ended. The pull-to-refresh frame animates by re-posting itself for
     * "now", which a looper idled without moving its clock never gets past.
     */
    protected static void await(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long wallEnd = System.currentTimeMillis() + 15000;
        boolean met = false;
        while (true) {
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError(met ? "animations did not end" : "condition not met in time");
            }
            met = met || condition.getAsBoolean();
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean due = next != 0 && next <= SystemClock.uptimeMillis();
            if (met && (next == 0 || next > SystemClock.uptimeMillis() + 50)) {
                return;
            }
            if (due) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
        }
    }

    /** Start → home tile "我的分销" → my products, first page loaded. */
    protected DistMainActivity openDistMain() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_withdrawals).performClick();
        DistMainActivity dist = startNext(DistMainActivity.class);
        ListView list = productList(dist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        return dist;
    }

    protected static ListView productList(DistMainActivity dist) {
        return ((PtrLoadMoreSwipeListview) dist.findViewById(R.id.pmlv_content)).getRefreshView();
    }

    /** Scrolls the list until a row (the list's child view) shows the product name, and returns it. */
    protected static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final int pos = i;
            list.setSelection(pos);
            await(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
            View child = list.getChildAt(pos - list.getFirstVisiblePosition());
            TextView tv = child.findViewById(R.id.tv_product_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The first view in the tree (depth first) with the id whose text is the given one. */
    protected static TextView findText(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the server lists the product in the demo shop's distribution list. */
    protected boolean distributed(String productId) {
        for (State.Distribution d : server.state().distributions) {
            if ("1001".equals(d.store_id) && productId.equals(d.product_id)) {
                return true;
            }
        }
        return false;
    }
}
