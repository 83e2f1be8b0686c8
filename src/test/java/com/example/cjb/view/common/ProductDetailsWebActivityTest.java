/*
 * Tests the product detail web page from both ways in. A product already in my distribution list
 * gets a page that carries store_id and offers share and contact supplier. A product opened from
 * the add-product screen gets a page that offers to add it, and whose button turns to share once
 * it is added. pageOf reads the loaded page from the stub server, so one string holds both the URL
 * and the HTML.
 */
package com.example.cjb.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.cjb.view.distribution.DistAddProductActivity;
import com.example.cjb.view.distribution.DistMainActivity;
import com.example.cjb.view.distribution.DistTestBase;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ProductDetailsWebActivityTest extends DistTestBase {

    /** The page the WebView loads, fetched from the stub server. */
    private static String pageOf(ProductDetailsWebActivity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Returns the URL, a newline, then the body, so startsWith checks the exact URL and
            // contains checks the HTML.
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void myProductPageSharesAndContactsTheSupplier() throws Exception {
        DistMainActivity dist = openDistMain();
        ListView list = productList(dist);
        View towel = row(list, "纯棉毛巾");
        // performItemClick goes through the list's item click listener, as a tap on the row would.
        list.performItemClick(towel, list.getPositionForView(towel), 0);
        ProductDetailsWebActivity page = startNext(ProductDetailsWebActivity.class);
        String html = pageOf(page);
        // The page of product 1, which is in my list, carries the shop's store_id 1001.
        assertTrue(html.startsWith("http://127.0.0.1:8089/product/1?store_id=1001\n"));
        assertTrue(html.contains("<h1>纯棉毛巾</h1>"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Button func = page.findViewById(R.id.btn_func);
        assertEquals("分享", func.getText().toString());
        func.performClick();
        // Sharing starts a chooser; the send intent inside it must include the page URL in its
        // text.
        Intent send = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:8089/product/1?store_id=1001"));

        page.findViewById(R.id.ll_contact_supplier).performClick();
        Intent msg = app.getNextStartedActivity();
        assertEquals(MsgForSupplierActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("1", msg.getStringExtra("product_id"));
        // Contact supplier opens the message history for product 1 with type 1.
        assertEquals(1, msg.getIntExtra("type", 0));
    }

    @Test
    public void pageOfAProductNotDistributedAddsIt() throws Exception {
        DistMainActivity dist = openDistMain();
        dist.findViewById(R.id.ll_add_product).performClick();
        DistAddProductActivity add = startNext(DistAddProductActivity.class);
        waitFor(() -> ((LinearLayout) add.findViewById(R.id.ll_indicator)).getChildCount() == 3);
        View pager = add.findViewById(R.id.vp_content);
        waitFor(() -> findText(pager, R.id.tv_product_name, "纯棉毛巾") != null);
        View v = findText(pager, R.id.tv_product_name, "纯棉毛巾");
        // Walks up from the name's text view to the list on the pager page that holds it.
        while (!(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        View board = row((ListView) v, "竹制砧板");
        board.performClick();
        ProductDetailsWebActivity page = startNext(ProductDetailsWebActivity.class);
        String html = pageOf(page);
        // Product 16 is not distributed yet, so its page URL has no store_id.
        assertTrue(html.startsWith("http://127.0.0.1:8089/product/16\n"));
        assertTrue(html.contains("<h1>竹制砧板</h1>"));

        Button func = page.findViewById(R.id.btn_func);
        assertEquals("代理", func.getText().toString());
        func.performClick();
        waitFor(() -> "添加分销商品成功".equals(lastToast()));
        assertTrue(distributed("16"));
        // Once the product is added, the same button turns to share.
        assertEquals("分享", func.getText().toString());
    }
}
