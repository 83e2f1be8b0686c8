/*
 * Opens the team screen from the towel row's group button and checks its product header and member
 * rows against the stub server. It also checks that the screen finishes itself when started
 * without a product.
 */
package com.example.cjb.view.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class DistProductTeamsActivityTest extends DistTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void groupButtonShowsProductSupplierAndTeamMembers() {
        DistMainActivity dist = openDistMain();
        row(productList(dist), "纯棉毛巾").findViewById(R.id.ll_group).performClick();
        DistProductTeamsActivity teams = startNext(DistProductTeamsActivity.class);
        // The member list sits inside the pull-to-refresh widget: three members plus two other
        // entries make 3 + 2, and child 0 is the product header.
        ListView members = ((PtrLoadMoreListView) teams.findViewById(R.id.pmlv_content)).getRefreshView();
        waitFor(() -> members.getAdapter().getCount() == 3 + 2);

        View header = members.getChildAt(0);
        assertEquals("纯棉毛巾", text(header, R.id.tv_product_name));
        assertEquals("19.90", text(header, R.id.tv_price));
        assertEquals("3.00", text(header, R.id.tv_wd_price));
        assertEquals("一级分销佣金：￥3.00", text(header, R.id.tv_dist1));
        assertEquals("3", text(header, R.id.tv_total_dister));
        assertEquals("优品生活旗舰店", text(header, R.id.tv_shop_name));
        assertEquals("11", text(header, R.id.tv_total_num));

        // Join times are epoch seconds: 1700086400 is one day (86400 s) after 1700000000, and
        // 1700259200 is three days after it.
        String[][] expected = {{"小王的店", "下级分销", "1700000000"}, {"小李的店", "下下级分销", "1700086400"},
                {"小赵的店", "下下下级分销", "1700259200"}};
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < expected.length; i++) {
            View row = members.getChildAt(i + 1);
            assertEquals(expected[i][0], text(row, R.id.tv_shop_name));
            assertEquals(expected[i][1], text(row, R.id.tv_dist_level));
            // The seconds are multiplied by 1000 for Date and formatted in the default time zone,
            // so the expected text follows the machine's zone.
            assertEquals(f.format(new Date(Long.parseLong(expected[i][2]) * 1000L)), text(row, R.id.tv_time));
        }
    }

    @Test
    public void openedWithoutProductClosesWithoutLoading() {
        // A start with no extras and one with only an unrelated extra both leave the activity
        // finishing right after setup.
        assertTrue(start(DistProductTeamsActivity.class).isFinishing());
        Intent other = new Intent(RuntimeEnvironment.getApplication(), DistProductTeamsActivity.class).putExtra("other", "1");
        assertTrue(Robolectric.buildActivity(DistProductTeamsActivity.class, other).setup().get().isFinishing());
        // A second of main-looper time then runs whatever work was posted before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
