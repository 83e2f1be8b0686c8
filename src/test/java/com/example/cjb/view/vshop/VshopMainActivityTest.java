/*
 * Opens the shop screen from home and checks its web view and buttons. The web view must load the
 * store URL. The test fetches the same page straight from the stub server, takes the first product
 * from the page's products array, and calls the "app" JavaScript interface the way the page's
 * script does. The bridge's product click must start product details with a DistProductModel built
 * from those fields. Add-product, QR code and edit must each start their screen, and share must
 * send a text ending in the store URL.
 */
package com.example.cjb.view.vshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.view.common.ProductDetailsWebActivity;
import com.example.cjb.view.distribution.DistAddProductActivity;
import com.example.cjb.view.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class VshopMainActivityTest extends AppTestBase {

    private static final String STORE_URL = "http://127.0.0.1:8089/vshop/1001";

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storePageLoadsAndItsBridgeAndButtonsOpenTheirScreens() throws Exception {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        main.findViewById(R.id.ll_my_vshop).performClick();
        VshopMainActivity shop = startNext(VshopMainActivity.class);

        WebView web = shop.findViewById(R.id.wv_content);
        // Robolectric's WebView records the URL it was asked to load but runs no page script, so
        // the page is fetched and the bridge driven by hand below.
        assertEquals(STORE_URL, shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = new URL(STORE_URL).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("演示小店"));
        // the page's script: tapping product i calls app.clickProduct with products[i]'s fields
        assertTrue(page.contains("app.clickProduct(p.product_id, p.name, p.good_url, p.sales, p.is_fx, p.image)"));
        assertTrue(page.contains("onclick=\"app.clickAddProduct()\""));
        // Skips the 15 characters of "var products = " and cuts at the first semicolon plus
        // newline after them; that text must be a JSON array.
        String json = page.substring(page.indexOf("var products = ") + 15, page.indexOf(";\n", page.indexOf("var products = ")));
        JsonObject p = JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject();
        // This is the object registered under the name "app", the same name the page script calls.
        VshopMainActivity.ProcuctItemClick app = (VshopMainActivity.ProcuctItemClick) shadowOf(web).getJavascriptInterface("app");

        // All six fields go in as strings, in the same order as the page script's call.
        app.clickProduct(p.get("product_id").getAsString(), p.get("name").getAsString(), p.get("good_url").getAsString(),
                p.get("sales").getAsString(), p.get("is_fx").getAsString(), p.get("image").getAsString());
        Intent product = nextStarted();
        assertEquals(ProductDetailsWebActivity.class.getName(), product.getComponent().getClassName());
        DistProductModel model = (DistProductModel) product.getSerializableExtra("data");
        assertEquals("1", model.getProductId());
        assertEquals("纯棉毛巾", model.getName());
        // The product link carries the store number as a query parameter.
        assertEquals("http://127.0.0.1:8089/product/1?store_id=1001", model.getGoodUrl());

        app.clickAddProduct();
        assertEquals(DistAddProductActivity.class.getName(), nextStarted().getComponent().getClassName());

        shop.findViewById(R.id.ll_qrcode).performClick();
        assertEquals(VshopQrCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        shop.findViewById(R.id.ll_edit_vshop).performClick();
        assertEquals(VshopInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        shop.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser; the wrapped send intent is taken from it.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_URL));
    }
}
