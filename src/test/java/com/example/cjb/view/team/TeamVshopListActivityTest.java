/*
 * Tests of the team shop list, opened from the home screen's group tile once shop info is cached.
 * The first test checks the first page of ten rows, loads a second page by scrolling to the end,
 * and checks that a short page stops further loading. The second test opens a shop's details
 * screen and checks its empty state.
 */
package com.example.cjb.view.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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


public class TeamVshopListActivityTest extends AppTestBase {

    private TeamVshopListActivity teamList() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        main.findViewById(R.id.ll_group).performClick();
        return startNext(TeamVshopListActivity.class);
    }

    /**
     * Builds a fresh row view for the position from the adapter instead of reading an on-screen
     * child, so rows outside the visible area can be checked too.
     */
    private static String rowText(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teamListShowsShopsBelowMineTenAPageAndLoadsNextPageOnScroll() {
        TeamVshopListActivity team = teamList();
        ListView lv = ((PtrLoadMoreListView) team.findViewById(R.id.pmlv_content)).getRefreshView();
        // The first page holds ten shops. The load-more footer is left out of the count.
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        assertEquals("拾光书屋", rowText(lv, 0, R.id.tv_shop_name)); // level 1, newest first
        assertEquals("下级分销", rowText(lv, 0, R.id.tv_dist_level));
        TeamStoreModel first = (TeamStoreModel) lv.getAdapter().getItem(0);
        // The time text must be a full date and time, for example 2024-01-02 03:04:05.
        assertTrue(rowText(lv, 0, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("2011", first.getStoreId());

        // Selecting the last position, which is the footer, triggers the load of the next page.
        lv.setSelection(lv.getAdapter().getCount() - 1); // scroll to the end
        // The second page adds two shops, for twelve in all.
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 12);
        assertEquals("麦田烘焙", rowText(lv, 11, R.id.tv_shop_name)); // page 2 ends with the level-4 shop
        assertEquals("下下下下级分销", rowText(lv, 11, R.id.tv_dist_level));
        lv.setSelection(lv.getAdapter().getCount() - 1);
        // A one-second wall-clock wait gives any further load time to arrive before the count is
        // checked again.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // The count stays at twelve: after a page shorter than ten, reaching the end again loads
        // nothing.
        assertEquals(12, lv.getAdapter().getCount() - lv.getFooterViewsCount()); // a short page ends paging
    }

    @Test
    public void tappingATeamShopOpensItsDetails() {
        TeamVshopListActivity team = teamList();
        ListView lv = ((PtrLoadMoreListView) team.findViewById(R.id.pmlv_content)).getRefreshView();
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 10);
        // The list has no header rows, so position 2 is the third shop.
        shadowOf(lv).performItemClick(2);
        TeamVshopDetailsActivity details = startNext(TeamVshopDetailsActivity.class);
        assertEquals("我的团队", ((TextView) details.findViewById(R.id.tv_header_title)).getText().toString());
        PtrLoadMoreListView list = details.findViewById(R.id.pmlv_content);
        // A page index of 1 marks the end of the details screen's first refresh.
        waitFor(() -> list.getPageIndex() == 1); // its refresh ends with no rows and no next page
        ListView rows = list.getRefreshView();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getHeaderViewsCount());
        // One header view, zero item rows and no next page: an empty result still leaves the list
        // visible.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertFalse(list.hasNext());
    }
}
