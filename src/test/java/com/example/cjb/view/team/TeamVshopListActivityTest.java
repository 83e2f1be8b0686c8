package com.example.cjb.view.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.team.TeamStoreModel;
import com.example.cjb.view.main.MainActivity;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class TeamVshopListActivityTest extends AppTestBase {

    /**
     * As waitFor, but lets the clock run 16 ms between rounds of the main looper's due tasks, so
     * delayed posts (the auto refresh) run and the pull-to-refresh frame's scroller, which reposts
     * itself until its time is up, finishes (a plain idle() never returns while it scrolls). Returns
     * once the condition holds with nothing left to run now.
     */
    private static void waitTicking(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long wallEnd = System.currentTimeMillis() + 10000;
        while (true) {
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (looper.isIdle() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > wallEnd) {
                throw new AssertionError("condition not met in time");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private TeamVshopListActivity teamList() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        main.findViewById(R.id.ll_group).performClick();
        return startNext(TeamVshopListActivity.class);
    }

    private static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teamListShowsShopsBelowMineTenAPageAndLoadsNextPageOnScroll() {
        TeamVshopListActivity team = teamList();
        ListView lv = ((PtrLoadMoreListView) team.findViewById(R.id.pmlv_content)).getRefreshView();
        waitTicking(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        assertEquals("拾光书屋", rowText(lv, 0, R.id.tv_shop_name)); // level 1, newest first
        assertEquals("下级分销", rowText(lv, 0, R.id.tv_dist_level));
        TeamStoreModel first = (TeamStoreModel) lv.getAdapter().getItem(0);
        assertTrue(rowText(lv, 0, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("2011", first.getStoreId());

        lv.setSelection(lv.getAdapter().getCount() - 1); // scroll to the end
        waitTicking(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 12);
        assertEquals("麦田烘焙", rowText(lv, 11, R.id.tv_shop_name)); // page 2 ends with the level-4 shop
        assertEquals("下下下下级分销", rowText(lv, 11, R.id.tv_dist_level));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        long end = System.currentTimeMillis() + 1000;
        waitTicking(() -> System.currentTimeMillis() > end);
        assertEquals(12, lv.getAdapter().getCount() - lv.getFooterViewsCount()); // a short page ends paging
    }

    @Test
    public void tappingATeamShopOpensItsDetails() {
        TeamVshopListActivity team = teamList();
        ListView lv = ((PtrLoadMoreListView) team.findViewById(R.id.pmlv_content)).getRefreshView();
        waitTicking(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        shadowOf(lv).performItemClick(2);
        TeamVshopDetailsActivity details = startNext(TeamVshopDetailsActivity.class);
        assertEquals("我的团队", ((TextView) details.findViewById(R.id.tv_header_title)).getText().toString());
        PtrLoadMoreListView list = details.findViewById(R.id.pmlv_content);
        waitTicking(() -> list.getPageIndex() == 1); // its refresh ends with no rows and no next page
        ListView rows = list.getRefreshView();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getHeaderViewsCount());
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertFalse(list.hasNext());
    }
}
