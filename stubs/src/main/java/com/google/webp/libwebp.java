package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the WebP decoder's Java binding (its native part is not built for this project).
 * It decodes through android.graphics.BitmapFactory, which reads WebP itself, and answers in the
 * binding's form: 4 bytes per pixel in A,R,G,B order (not premultiplied), size in width[0] and
 * height[0], null when the data cannot be decoded.
 * Under Robolectric this needs the native graphics mode; the legacy mode does not decode pixels,
 * which the size check below turns into a null answer.
 */
public class libwebp {

    public static byte[] WebPDecodeARGB(byte[] data, long data_size, int[] width, int[] height) {
        int len = (int) Math.min(data_size, data.length);
        int[] size = readSize(data, len);
        Bitmap bmp = size == null ? null : BitmapFactory.decodeByteArray(data, 0, len);
        if (bmp == null || bmp.getWidth() != size[0] || bmp.getHeight() != size[1]) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        bmp.recycle();
        byte[] argb = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            argb[i * 4] = (byte) (p >>> 24);
            argb[i * 4 + 1] = (byte) (p >>> 16);
            argb[i * 4 + 2] = (byte) (p >>> 8);
            argb[i * 4 + 3] = (byte) p;
        }
        width[0] = w;
        height[0] = h;
        return argb;
    }

    /** Canvas size from the RIFF header ("VP8 ", "VP8L" or "VP8X" first chunk), or null. */
    private static int[] readSize(byte[] d, int len) {
        if (len < 25 || !"RIFF".equals(new String(d, 0, 4)) || !"WEBP".equals(new String(d, 8, 4))) {
            return null;
        }
        String chunk = new String(d, 12, 4);
        if ("VP8L".equals(chunk)) {
            // signature 0x2f, then 14-bit width-1 and height-1
            int bits = le(d, 21, 4);
            return new int[]{(bits & 0x3fff) + 1, ((bits >>> 14) & 0x3fff) + 1};
        } else if (len < 30) {
            return null;
        } else if ("VP8 ".equals(chunk)) {
            // frame tag (3 bytes), start code 9d 01 2a, then 14-bit width and height
            return new int[]{le(d, 26, 2) & 0x3fff, le(d, 28, 2) & 0x3fff};
        } else if ("VP8X".equals(chunk)) {
            // flags (4 bytes), then 24-bit canvas width-1 and height-1
            return new int[]{le(d, 24, 3) + 1, le(d, 27, 3) + 1};
        }
        return null;
    }

    private static int le(byte[] d, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (d[off + i] & 0xff);
        }
        return v;
    }
}
