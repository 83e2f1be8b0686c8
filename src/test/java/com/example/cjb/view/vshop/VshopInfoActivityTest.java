/*
 * Tests the shop settings screen against the stub server on port 8089. settings() caches the demo
 * user, builds the home screen, waits until the shop info is cached, then follows my shop and its
 * edit button. It keeps the home controller in a field so a test can resume it later. The tests
 * cover preview, copy and share of the store URL; a rename and a new intro reaching the server,
 * the cache and the screens; a gallery logo being uploaded and shown; and the camera path, both
 * with a crop that returns no bitmap and with a screen recreated while the camera runs.
 */
package com.example.cjb.view.vshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.AppTestBase;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.widget.imagecropper.CropHelper;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import stub.server.Placeholders;
import stub.server.State;

public class VshopInfoActivityTest extends AppTestBase {

    /**
     * Preview, copy and share must each produce exactly this store address on the stub server.
     */
    private static final String STORE_URL = "http://127.0.0.1:8089/vshop/1001";

    /**
     * Set by settings(). The rename test resumes it to check that the home screen shows the new
     * name.
     */
    private ActivityController<MainActivity> home;

    /** Home screen, then my shop, then its edit button: the shop settings screen. */
    private ActivityController<VshopInfoActivity> settings() {
        cacheDemoUser();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The later screens show shop data from the cache, so the test waits until the home
        // screen's load has filled it.
        waitFor(() -> UserInfoCache.getInstance().getUserShopInfo() != null);
        home.get().findViewById(R.id.ll_my_vshop).performClick();
        startNext(VshopMainActivity.class).findViewById(R.id.ll_edit_vshop).performClick();
        // The settings screen is built from the intent the shop screen started, because
        // Robolectric does not launch started activities by itself.
        return Robolectric.buildActivity(VshopInfoActivity.class, waitForStarted()).setup();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The bitmap an image view shows once the image loader has put one there, else null. */
    private static Bitmap shown(ImageView iv) {
        // Returns null while the view has no drawable or a drawable that is not a bitmap, which
        // keeps waitFor polling until the loader is done.
        return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
    }

    private State.Shop serverShop() {
        return server.state().byMobile(DEMO_MOBILE).shop;
    }

    @Test
    public void settingsShowShopAndPreviewCopyShareIt() {
        VshopInfoActivity info = settings().get();
        assertEquals("演示小店", text(info, R.id.tv_vshop_name));
        assertEquals("这是一家演示用的微店。", text(info, R.id.tv_vshop_desc));
        ImageView logo = info.findViewById(R.id.iv_photo);
        waitFor(() -> shown(logo) != null);
        // Placeholders.colorOf gives the fill the stub server uses for that file, so a matching
        // pixel shows that the shop's own logo was loaded.
        assertEquals(Placeholders.colorOf("shop_logo_1001.png"), shown(logo).getPixel(5, 5));

        info.findViewById(R.id.shop_ll_preview).performClick();
        Intent preview = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("预览", preview.getStringExtra("title"));
        assertEquals(STORE_URL, preview.getStringExtra("url"));

        // Copy places the store URL as the clip's first item and toasts without any wait, so it
        // completes inside the click.
        info.findViewById(R.id.shop_ll_copy).performClick();
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(STORE_URL, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        info.findViewById(R.id.shop_ll_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT wraps the actual send intent.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("演示小店", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the name, the intro and the URL, each on its own line.
        assertEquals("演示小店\n这是一家演示用的微店。\n" + STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void renameAndNewIntroReachServerCacheAndScreens() {
        ActivityController<VshopInfoActivity> info = settings();
        info.get().findViewById(R.id.ll_vshop_name).performClick();
        VshopNameActivity name = startNext(VshopNameActivity.class);
        EditText etName = name.findViewById(R.id.et_vshop_name);
        assertEquals("演示小店", etName.getText().toString());
        // Whitespace-only input is rejected on the spot: the toast is checked right after the
        // click, without waiting.
        etName.setText("   ");
        name.findViewById(R.id.btn_confirm).performClick();
        assertEquals("内容不能为空", lastToast());
        // The surrounding spaces are trimmed before saving, since both the server and the cache
        // get the bare name.
        etName.setText(" 新名字小店 ");
        name.findViewById(R.id.btn_confirm).performClick();
        waitFor(name::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("新名字小店", serverShop().name);
        assertEquals("新名字小店", UserInfoCache.getInstance().getUserShopInfo().getName());

        info.get().findViewById(R.id.ll_vshop_desc).performClick();
        VshopDescActivity desc = startNext(VshopDescActivity.class);
        ((EditText) desc.findViewById(R.id.et_shop_desc)).setText("新的店铺简介");
        desc.findViewById(R.id.btn_confirm).performClick();
        waitFor(desc::isFinishing);
        assertEquals("新的店铺简介", serverShop().intro);
        // The name is checked again to show that saving the intro left the renamed value in place.
        assertEquals("新名字小店", serverShop().name);

        // After a pause and resume, the screen must show the new values, which both came from the
        // cache.
        info.pause().resume();
        assertEquals("新名字小店", text(info.get(), R.id.tv_vshop_name));
        assertEquals("新的店铺简介", text(info.get(), R.id.tv_vshop_desc));
        // The home screen kept from settings() must also show the new name once it is resumed.
        home.pause().resume();
        assertEquals("新名字小店", text(home.get(), R.id.tv_shop_name));
    }

    @Test
    public void logoFromGalleryIsUploadedAndShown() throws Exception {
        VshopInfoActivity info = settings().get();
        info.findViewById(R.id.ll_vshop_logo).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof ConfirmChoosePhotoDlg);
        dlg.findViewById(R.id.tv_gallery).performClick();
        // The gallery request asks the picker to crop and to return the bitmap inline through
        // return-data.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals("true", pick.intent.getStringExtra("crop"));
        assertTrue(pick.intent.getBooleanExtra("return-data", false));

        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.rgb(20, 120, 200));
        // Feeds back a solid 300 by 300 bitmap under "data", as a picker honouring return-data
        // would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "修改成功".equals(lastToast()));

        String logo = serverShop().logo;
        // The server creates a fresh logo path with the shop's prefix, and the cache stores it
        // with the server origin in front.
        assertTrue(logo, logo.startsWith("/img/logo_1001_"));
        assertEquals("http://127.0.0.1:8089" + logo, UserInfoCache.getInstance().getUserShopInfo().getLogo());
        // The first upload's base64 data must decode to an image that keeps the 300 pixel width
        // and the fill colour.
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(server.state().uploads.get(0).data)));
        assertEquals(300, stored.getWidth());
        assertColorNear(Color.rgb(20, 120, 200), stored.getRGB(150, 150));
        ImageView iv = info.findViewById(R.id.iv_photo);
        // Waiting for width 300 skips the logo seeded earlier, which is still shown until the new
        // one loads.
        waitFor(() -> shown(iv) != null && shown(iv).getWidth() == 300);
        assertColorNear(Color.rgb(20, 120, 200), shown(iv).getPixel(150, 150));
    }

    @Test
    public void cameraPhotoWhoseCropGivesNoBitmapFails() {
        VshopInfoActivity info = settings().get();
        info.findViewById(R.id.ll_vshop_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen uses request code 128 for the camera and 127 for the crop step that follows.
        assertEquals(128, capture.requestCode);
        android.net.Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into a file under a crop folder, and the same URI is handed to the
        // crop action later.
        assertTrue(photo.getPath(), photo.getPath().contains("/crop/"));

        // A null result intent is enough for capture, because the photo is read from the
        // EXTRA_OUTPUT URI.
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropHelper.CROP_ACTION, crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(127, crop.requestCode);

        // An empty crop result carries no bitmap, so the screen toasts the failure, uploads
        // nothing, and the logo stays as seeded.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("图片裁剪失败", lastToast());
        assertTrue(server.state().uploads.isEmpty());
        assertEquals("/img/shop_logo_1001.png", serverShop().logo);
    }

    /**
     * Sums the absolute red, green and blue differences and accepts a total under 16 to allow for
     * encoding loss. For example, expected (20,120,200) against (22,118,203) gives 2+2+3=7 and
     * passes. Alpha is ignored.
     */
    private static void assertColorNear(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), d < 16);
    }

    @Test
    public void cameraPhotoReturningToARecreatedScreenIsCroppedFirst() throws Exception {
        ActivityController<VshopInfoActivity> controller = settings();
        VshopInfoActivity info = controller.get();
        info.findViewById(R.id.ll_vshop_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        android.net.Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the full-size photo while the screen is recreated
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // recreate destroys and rebuilds the activity. The capture result goes to the new
        // instance, which must still know the output URI and start the crop with it.
        VshopInfoActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(recreated).getNextStartedActivityForResult();
        assertEquals(CropHelper.CROP_ACTION, crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        // The photo file is kept for the crop, and nothing is uploaded before cropping.
        assertTrue(new File(photo.getPath()).exists());
        assertTrue(server.state().uploads.isEmpty());
    }
}
