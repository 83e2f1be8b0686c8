/*
 * Tests of the mall screen, reached from the home tile once shop info is cached. The first test
 * waits for the product list and checks its first row, the slide and menu pagers, and the intent
 * from the first menu entry. The second test clicks each bottom tab, finds its web fragment by tag
 * and checks the url the WebView loaded. page fetches that url over HTTP from the stub server, so
 * the tests check the served pages as well as the urls.
 */
package com.example.cjb.view.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.main.MainActivity;
import com.welravia.ui.input.CommonInput;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class MallMainTest extends AppTestBase {

    /**
     * Goes through the home screen's tile as a user would, so the shop info must be cached first.
     */
    private MallMainActivity openMall() {
        cacheDemoUser();
        MainActivity home = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        home.findViewById(R.id.ll_shop_main).performClick();
        return startNext(MallMainActivity.class);
    }

    @Test
    public void mallHomeShowsSlidesMenuPagesAndProductsAndMenuOpensItsPage() {
        MallMainActivity mall = openMall();
        ListView list = ((PtrLoadMoreListView) mall.findViewById(R.id.pmlv_content)).getRefreshView();
        // Counts product rows only, by taking header and footer views off the list count. The wait
        // ends at five products.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
        // best seller first
        View row = list.getAdapter().getView(1, null, list);
        // getAdapter includes header views, so position 1 is the first product row. This holds
        // only while the list has exactly one header.
        assertEquals("云南高山红茶", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("¥58.00", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("已售902件", ((TextView) row.findViewById(R.id.tv_sales)).getText().toString());
        // The slide pager sits inside the vp_pic view, so its inner vp_content is looked up from
        // there.
        ViewPager pics = mall.findViewById(R.id.vp_pic).findViewById(R.id.vp_content);
        assertEquals(3, pics.getAdapter().getCount());
        ViewPager menu = mall.findViewById(R.id.vp_menu);
        assertEquals(2, menu.getAdapter().getCount());

        GridView firstPage = (GridView) menu.getChildAt(0);
        assertEquals(8, firstPage.getAdapter().getCount());
        // Clicking the first entry on the first menu page opens the web screen with a search for
        // that entry's name.
        firstPage.performItemClick(firstPage.getChildAt(0), 0, 0);
        Intent intent = shadowOf(mall).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("女装", intent.getStringExtra(CommonWebActivity.TITLE));
        // The menu url carries its keyword percent-encoded as UTF-8, unlike the search box url
        // checked further down, which keeps the raw characters.
        assertEquals("http://127.0.0.1:8089/mall/search?keyword=%E5%A5%B3%E8%A3%85", intent.getStringExtra(CommonWebActivity.URL));
    }

    @Test
    public void tabsLoadTheirPagesAndSearchOpensTheSearchPage() throws Exception {
        MallMainActivity mall = openMall();
        // The tabs, labels, urls and titles arrays are parallel, one index per tab. Each label
        // also forms part of the fragment tag, after MallWebFragment.TAG.
        int[] tabs = {R.id.rb_category, R.id.rb_shop, R.id.rb_person_center};
        String[] labels = {mall.getString(R.string.classify), mall.getString(R.string.shop), mall.getString(R.string.pserson_center)};
        String[] urls = {"http://127.0.0.1:8089/mall/category", "http://127.0.0.1:8089/mall/shop", "http://127.0.0.1:8089/mall/pc"};
        String[] titles = {"商品分类", "商城", "个人中心"};
        for (int i = 0; i < tabs.length; i++) {
            mall.findViewById(tabs[i]).performClick();
            // The fragment is found by tag, so changing a tab's label string also changes the tag
            // that is searched for.
            WebView web = mall.getSupportFragmentManager().findFragmentByTag(MallWebFragment.TAG + labels[i])
                    .getView().findViewById(R.id.wv_content);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // Fetches the loaded url for real, to check that the stub server serves a page with
            // that title.
            assertTrue(page(urls[i]).contains("<title>" + titles[i] + "</title>"));
        }

        EditText search = ((CommonInput) mall.findViewById(R.id.input_search)).getmEt();
        // The surrounding spaces check that the query is trimmed: both the title and the url get
        // the bare keyword.
        search.setText(" 红茶 ");
        mall.findViewById(R.id.ll_header_right).performClick();
        CommonWebActivity result = startNext(CommonWebActivity.class);
        assertEquals("红茶", ((TextView) result.findViewById(R.id.tv_header_title)).getText().toString());
        String url = shadowOf((WebView) result.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8089/mall/search?keyword=红茶", url);
        assertTrue(page(url).contains("共1件商品") && page(url).contains("云南高山红茶"));

        // An empty query still opens the search page, titled for a search of all products. Here
        // the intent is read without starting the screen.
        search.setText("");
        mall.findViewById(R.id.ll_header_right).performClick();
        Intent all = shadowOf(mall).getNextStartedActivity();
        assertEquals("搜索商品", all.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(page(all.getStringExtra(CommonWebActivity.URL)).contains("共5件商品"));
    }

    /** The page the stub server serves for the url, as a WebView would request it. */
    static String page(String url) throws Exception {
        // toASCIIString percent-encodes non-ASCII characters such as the Chinese keyword as UTF-8.
        // The re-parsed URI then gives a URL that openStream can request.
        try (InputStream in = URI.create(URI.create(url).toASCIIString()).toURL().openStream()) {
            // The whole body is decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
