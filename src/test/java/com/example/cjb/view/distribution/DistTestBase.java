package com.example.cjb.view.distribution;


import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.widget.PtrLoadMoreSwipeListview;
import com.welravia.yqz.R;

import org.robolectric.annotation.Config;


import stub.server.State;

/**
 * Distribution screens, reached from the app's start with the cached demo user.
 */
@Config(qualifiers = "w360dp-h800dp")
public abstract class DistTestBase extends AppTestBase {

    /** Start → home tile "我的分销" → my products, first page loaded. */
    protected DistMainActivity openDistMain() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        // the home screen's taps wait for its shop info
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        main.findViewById(R.id.ll_withdrawals).performClick();
        DistMainActivity dist = startNext(DistMainActivity.class);
        ListView list = productList(dist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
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
            waitFor(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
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
