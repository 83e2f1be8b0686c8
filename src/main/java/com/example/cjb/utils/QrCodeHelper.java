/*
 * Draws text as a black-and-white QR code bitmap with ZXing, either at once through
 * getQrCodeBmByStr or off the UI thread through loaderQrCode. loaderQrCode runs the encoding on a
 * new thread and posts only a successful bitmap back to the main looper. The class keeps no state
 * between calls.
 */
package com.example.cjb.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QrCodeHelper {

    /**
     * 生成的二维码边长（像素）
     */
    public static final int QR_SIZE = 500;

    /**
     * 根据文本生成黑白二维码图片，UTF-8编码；文本为空或编码失败时返回null
     */
    public static Bitmap getQrCodeBmByStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level M lets the code still be read with about 15% of it damaged.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // A quiet zone of 1 module instead of ZXing's default 4 leaves more of the 500 pixels for
        // the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The requested size is a minimum, so width and height are read back from the matrix
            // below instead of being taken as QR_SIZE.
            matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One ARGB int per pixel in row-major order; for example, 500 by 500 gives 250,000 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Start of row y in the flat array, so pixel (x, y) sits at y * width + x.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows were packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 在后台线程生成二维码，生成后在主线程显示到imageView上；失败时不改变imageView
     */
    public static void loaderQrCode(final String str, final ImageView imageView) {
        // A null view returns before any thread starts; an empty str still starts a thread, which
        // then shows nothing.
        if (imageView == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = getQrCodeBmByStr(str);
                if (bitmap != null) {
                    // The ImageView must be changed on the main thread, so the bitmap is posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }
}
