/*
 * Tests the shared web page screen and the QR code screen. The buy tile opens CommonWebActivity
 * with its title and URL. openQrCode starts CommonQrCodeActivity directly with a DistProductModel
 * in DATA. The QR tests decode the shown bitmap, save it by long press and share it, and check
 * that a product with status 0 cannot be shared.
 */
package com.example.cjb.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.distribution.DistProductModel;
import com.example.cjb.view.main.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class CommonWebAndQrCodeTest extends AppTestBase {

    private static final String PRODUCT_URL = "http://127.0.0.1:8089/mall/product/3001";

    @Test
    public void buyTileOpensThePageWithItsTitleAndBackCloses() {
        cacheDemoUser();
        MainActivity home = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        home.findViewById(R.id.ll_buy).performClick();
        CommonWebActivity web = startNext(CommonWebActivity.class);
        assertEquals("我要购买", ((TextView) web.findViewById(R.id.tv_header_title)).getText().toString());
        // The WebView shadow records the last URL passed to it, so no page has to load.
        assertEquals("http://127.0.0.1:8089/mall/pc", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        web.findViewById(R.id.ll_header_left).performClick();
        // The header's left area acts as back and finishes the activity.
        assertTrue(web.isFinishing());
    }

    /** Opens the QR screen as the distribution list does, for a product with that status. */
    private CommonQrCodeActivity openQrCode(String status) {
        cacheDemoUser();
        start(MainActivity.class);
        // The test waits for the shop info to be cached before opening the QR screen, whose header
        // must show the shop name.
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        DistProductModel product = new DistProductModel();
        product.setProduct_id("3001");
        product.setName("纯棉印花连衣裙");
        product.setGood_url(PRODUCT_URL);
        product.setStatus(status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonQrCodeActivity.class)
                .putExtra(CommonQrCodeActivity.DATA, product);
        // Building the activity directly skips the distribution list; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(CommonQrCodeActivity.class, intent).setup().get();
    }

    @Test
    public void qrCodeEncodesTheProductUrlLongPressSavesItAndShareSendsIt() throws Exception {
        CommonQrCodeActivity qr = openQrCode("1");
        assertEquals("演示小店", ((TextView) qr.findViewById(R.id.tv_vshop_name)).getText().toString());
        ImageView code = qr.findViewById(R.id.iv_qr_code);
        waitFor(() -> code.getDrawable() != null);
        Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels feed ZXing. RGBLuminanceSource turns them into luminance,
        // HybridBinarizer into black and white, and QRCodeReader decodes the text, which must
        // equal PRODUCT_URL.
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)));
        assertEquals(PRODUCT_URL, new QRCodeReader().decode(image).getText());

        code.performLongClick();
        String saved = qr.getString(R.string.save_qrcode_path);
        waitFor(() -> lastToast() != null && lastToast().startsWith(saved));
        // The toast is the save path text followed by the file path, so cutting off the prefix's
        // length leaves the path: for a 5-character prefix and a 25-character toast, the last 20
        // characters.
        File file = new File(lastToast().substring(saved.length()));
        // The saved file is named after the product with a .png ending and must not be empty.
        assertTrue(file.getName().equals("纯棉印花连衣裙.png") && file.length() > 0);

        qr.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        // Share starts a chooser; the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("纯棉印花连衣裙", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void productUnderCarriageCannotBeShared() {
        CommonQrCodeActivity qr = openQrCode("0");
        qr.findViewById(R.id.btn_share).performClick();
        // Status "0" blocks sharing with a toast.
        assertEquals("商品已下架，不能分享", lastToast());
    }
}
