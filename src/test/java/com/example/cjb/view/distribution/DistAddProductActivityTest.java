/*
 * Tests the add-product screen of distribution: its category tabs, the search popup and the agent
 * button, which adds a product to my distribution list. Pages and result lists are found by the
 * products they show, through names and listWith. openAddProduct waits for the three category tabs
 * before a test goes on.
 */
package com.example.cjb.view.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.cjb.data.module.distribution.DistProductModel;
import com.welravia.ui.input.CommonInput;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

public class DistAddProductActivityTest extends DistTestBase {

    private static Set<String> names(ListView list) {
        // The TreeSet sorts the names and drops duplicates, so its toString compares the same
        // whatever order the list shows.
        Set<String> names = new TreeSet<String>();
        ListAdapter a = list.getAdapter();
        // Items of any other type are skipped, and a list with no adapter gives an empty set.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof DistProductModel) {
                names.add(((DistProductModel) a.getItem(i)).getName());
            }
        }
        return names;
    }

    /** The list under the root whose products include the name. */
    private static ListView listWith(View root, String name) {
        // Searches the view tree depth first; the first list holding the name wins, and null comes
        // back when none does.
        if (root instanceof ListView && names((ListView) root).contains(name)) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listWith(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private DistAddProductActivity openAddProduct(DistMainActivity dist) {
        dist.findViewById(R.id.ll_add_product).performClick();
        DistAddProductActivity add = startNext(DistAddProductActivity.class);
        LinearLayout tabs = add.findViewById(R.id.ll_indicator);
        // Three tab views mean the categories have been shown.
        waitFor(() -> tabs.getChildCount() == 3);
        return add;
    }

    @Test
    public void categoryTabsListTheirProductsAndAgentAddsToMyList() {
        DistMainActivity dist = openDistMain();
        DistAddProductActivity add = openAddProduct(dist);
        LinearLayout tabs = add.findViewById(R.id.ll_indicator);
        CheckedTextView first = tabs.getChildAt(0).findViewById(R.id.ct_title);
        assertEquals("家居日用", first.getText().toString());
        assertTrue(first.isChecked());

        View pager = add.findViewById(R.id.vp_content);
        waitFor(() -> listWith(pager, "真空保温杯") != null);
        // ViewPager keeps pages beside the current one, so the list is picked by a product it
        // shows rather than by position.
        ListView home = listWith(pager, "真空保温杯");
        assertEquals("[不锈钢保温杯, 桌面收纳盒, 真空保温杯, 竹制砧板, 纯棉毛巾, 陶瓷餐具套装]", names(home).toString());
        View cup = row(home, "真空保温杯");
        // The cup is not distributed yet, so its row hides share and offers the agent button.
        assertEquals(View.GONE, cup.findViewById(R.id.btn_share).getVisibility());
        cup.findViewById(R.id.btn_agent).performClick();
        waitFor(() -> "添加分销商品成功".equals(lastToast()));
        assertTrue(distributed("13"));
        // A row built again after the add must show the share button.
        assertEquals(View.VISIBLE, row(home, "真空保温杯").findViewById(R.id.btn_share).getVisibility());
        ListView mine = productList(dist);
        // My list is reloaded and must hold product 13 at position 1.
        waitFor(() -> "13".equals(((DistProductModel) mine.getAdapter().getItem(1)).getProductId()));

        // Clicking tab 2 checks it and shows that category's five products.
        tabs.getChildAt(2).performClick();
        assertTrue(((CheckedTextView) tabs.getChildAt(2).findViewById(R.id.ct_title)).isChecked());
        waitFor(() -> listWith(pager, "滋润沐浴露") != null);
        assertEquals("[保湿护手霜, 去屑洗发水, 滋润沐浴露, 美白牙膏, 补水面膜]",
                names(listWith(pager, "滋润沐浴露")).toString());
    }

    @Test
    public void searchListsMatchesOfAllCategoriesPagedAndAgentAdds() {
        DistAddProductActivity add = openAddProduct(openDistMain());
        add.findViewById(R.id.ll_header_center).performClick();
        // The search opens in a PopupWindow, found through the application shadow.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View search = pw.getContentView();
        EditText keyword = ((CommonInput) search.findViewById(R.id.input_search)).getmEt();
        ListView results = search.findViewById(R.id.lv_content);

        keyword.setText("保温杯");
        search.findViewById(R.id.ll_header_right).performClick();
        // Two products from different categories match the keyword.
        waitFor(() -> names(results).size() == 2);
        assertEquals("[不锈钢保温杯, 真空保温杯]", names(results).toString());
        View cup = row(results, "真空保温杯");
        cup.findViewById(R.id.btn_agent).performClick();
        waitFor(() -> "添加分销商品成功".equals(lastToast()));
        assertTrue(distributed("13"));
        assertEquals(View.VISIBLE, cup.findViewById(R.id.btn_share).getVisibility());

        // An empty keyword lists products of every category, ten per page; selecting the last row
        // loads the next page, giving 10 + 5 = 15 names.
        keyword.setText("");
        search.findViewById(R.id.ll_header_right).performClick();
        waitFor(() -> names(results).size() == 10);
        results.setSelection(results.getAdapter().getCount() - 1);
        waitFor(() -> names(results).size() == 15);
    }

    @Test
    public void newerSearchShowsItsOwnResultsWhenTheOlderReplyComesFirst() throws Exception {
        DistAddProductActivity add = openAddProduct(openDistMain());
        add.findViewById(R.id.ll_header_center).performClick();
        View search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText keyword = ((CommonInput) search.findViewById(R.id.input_search)).getmEt();
        ListView results = search.findViewById(R.id.lv_content);

        keyword.setText("保温杯");
        search.findViewById(R.id.ll_header_right).performClick();
        Thread.sleep(500); // its reply is queued on the main looper before the next search
        keyword.setText("毛巾");
        search.findViewById(R.id.ll_header_right).performClick();
        // If the older reply were shown last, the list would hold the two cup names instead of the
        // towel alone.
        waitFor(() -> !names(results).isEmpty());
        assertEquals("[纯棉毛巾]", names(results).toString());
    }
}
