/*
 * Decodes downloaded image files into Bitmaps bounded by the app's configured maximum width and
 * height. WebP files are read whole into memory, decoded by the native libwebp binding into ARGB
 * bytes, and scaled down afterwards with a Matrix. Other formats go through BitmapFactory: one
 * pass reads only the bounds, then a sampled decode follows. calculateInSampleSize gives both
 * paths the same integer reduction factor.
 */
package com.welravia.network.imgdisplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.welravia.network.NetWorkApp;
import com.welravia.network.log.NetWorkL;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class NetBitmapHelper {
    public static final String WEBP_TAG = ".webp";

    static {
        // Loaded when the class is initialized, before any libwebp call can run.
        System.loadLibrary("webp");
    }

    public static Bitmap webpToBitmap(byte[] data) {
        return webpToBitmap(data, 0, 0);
    }

    public static Bitmap webpToBitmap(byte[] data, int maxWidth, int maxHeight) {
        int w[] = new int[1], h[] = new int[1];
        // w and h are one-element arrays that the decoder fills with the image's width and height.
        byte[] rgba = libwebp.WebPDecodeARGB(data, data.length, w, h);
        // The decoder gives null for data it cannot read, e.g. a truncated file.
        if (rgba == null) {
            return null;
        }
        // Each pixel takes four bytes, and the big-endian int view packs them into one int per
        // pixel, e.g. a 100x50 image gives 20000 bytes and 5000 ints.
        int[] convertOrigin = new int[rgba.length / 4];
        ByteBuffer.wrap(rgba).asIntBuffer().get(convertOrigin);
        Bitmap bmp = Bitmap.createBitmap(convertOrigin, w[0], h[0], Bitmap.Config.RGB_565);
        if(maxWidth > 0 && maxHeight > 0) {
            // The sample size becomes a fraction, e.g. a size of 2 gives a scale of 0.5; a size of
            // 1 gives 1.0, and the bitmap is kept unscaled.
            float scale = 1.0F / calculateInSampleSize(w[0], h[0], maxWidth, maxHeight);
            if(scale < 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale); //长和宽放大缩小的比例
                bmp = Bitmap.createBitmap(bmp, 0, 0, w[0], h[0], matrix, true);
            }
        }
        return bmp;
    }

    public static Bitmap decodeWebpFile(String filePath) {
        // Bounds come from NetWorkApp's options; webpToBitmap scales only when both are positive.
        return decodeWebpFile(filePath, NetWorkApp.getOptions().getMaxWidth(), NetWorkApp.getOptions().getMaxHeight());
    }

    public static Bitmap decodeWebpFile(String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        File file = new File(filePath);
        if (file.exists()) {
            // A file that cannot be read gives null bytes, and the method then returns null.
            byte[] b = loadFileAsByteArray(filePath);
            if (b != null) {
                bitmap = webpToBitmap(b, maxWidth, maxHeight);
            }
        }

        return bitmap;
    }

    public static Bitmap decodeNormalFile(String filePath) {
        return decodeNormalFile(filePath, NetWorkApp.getOptions().getMaxWidth(), NetWorkApp.getOptions().getMaxHeight());
    }

    public static Bitmap decodeNormalFile(String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // One positive bound is enough to sample here, while the WebP path needs both.
        if(maxWidth > 0 || maxHeight > 0) {
            // First decode with inJustDecodeBounds=true to check dimensions
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFile(filePath, options);
            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            // Decode bitmap with inSampleSize set
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            // The configured pixel format is applied only when no bound is set.
            options.inPreferredConfig = NetWorkApp.getOptions().getConfig();
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }

        return bitmap;
    }

    /**
     * 载入本地的图片文件到字节数组。
     * @param filePath
     *            文件路径
     * @return 返回字节数组，读取失败时为null
     */
    public static byte[] loadFileAsByteArray(String filePath) {
        File file = new File(filePath);
        // The buffer is sized to the file length and filled by a single read. On error the
        // exception is printed and null is returned.
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            inStream.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static int calculateInSampleSize(int bmWith, int bmHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // An image that already fits both bounds keeps a sample size of 1.
        if(bmHeight > reqHeight || bmWith > reqWidth) {
            // Ratios are rounded, e.g. 1000x800 into 400x400 gives round(2.0)=2 and round(2.5)=3,
            // so sample 3. 600 into 500 rounds to 1, so no sampling.
            // A bound that is not positive does not limit its side, e.g. 800 wide into 400x0 gives 2.
            final int heightRatio = reqHeight > 0 ? Math.round((float) bmHeight / (float) reqHeight) : 1;
            final int widthRatio = reqWidth > 0 ? Math.round((float) bmWith / (float) reqWidth) : 1;
            // 取宽高比例中较大的一个作为inSampleSize
            if(heightRatio < widthRatio) {
                inSampleSize = widthRatio;
            } else {
                inSampleSize = heightRatio;
            }
        }
        // Keeps the returned factor at least 1, whatever the ratios give.
        if(inSampleSize <= 0){
            inSampleSize = 1;
        }
        NetWorkL.d("calculateInSampleSize","inSampleSize:" + inSampleSize);
        return inSampleSize;
    }
}
