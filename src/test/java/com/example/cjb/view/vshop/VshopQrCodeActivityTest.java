/*
 * Checks the shop QR code screen, reached from home and then the shop screen. It must show the
 * shop name and a QR image encoding the store URL. Long-pressing the image saves it as a PNG named
 * after the shop in a qrcode folder of the cache directory. Sharing sends an image stream. Each
 * image is decoded with ZXing to check that it still encodes the URL.
 */
package com.example.cjb.view.vshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.main.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

public class VshopQrCodeActivityTest extends AppTestBase {

    private static final String STORE_URL = "http://127.0.0.1:8089/vshop/1001";

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, lets ZXing turn them into
     * luminance, binarizes them and decodes. It throws when no QR code is found, which fails the
     * test.
     */
    private static String decode(Bitmap bm) throws Exception {
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodeEncodesStoreUrlSavesOnLongPressAndShares() throws Exception {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        main.findViewById(R.id.ll_my_vshop).performClick();
        startNext(VshopMainActivity.class).findViewById(R.id.ll_qrcode).performClick();
        VshopQrCodeActivity qr = startNext(VshopQrCodeActivity.class);
        assertEquals("演示小店", ((TextView) qr.findViewById(R.id.tv_vshop_name)).getText().toString());

        ImageView code = qr.findViewById(R.id.iv_qr_code);
        // The QR bitmap is set asynchronously, so the test waits until the view holds a bitmap
        // drawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(STORE_URL, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        code.performLongClick();
        // Mirrors the path the screen uses: the external cache dir when there is one, otherwise
        // the internal cache dir.
        File saved = new File(qr.getExternalCacheDir() != null ? qr.getExternalCacheDir() : qr.getCacheDir(), "qrcode/演示小店.png");
        // The toast names the full saved path, so matching it also confirms where the file was
        // written.
        waitFor(() -> ("二维码已保存至：" + saved.getAbsolutePath()).equals(lastToast()));
        assertEquals(STORE_URL, decode(BitmapFactory.decodeFile(saved.getAbsolutePath())));

        qr.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM); // in the system's media store
        try (InputStream in = qr.getContentResolver().openInputStream(image)) {
            assertEquals(STORE_URL, decode(BitmapFactory.decodeStream(in)));
        }
        assertEquals("演示小店", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
