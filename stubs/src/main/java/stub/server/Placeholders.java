package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in backend: placeholder images for /img/<name>.png and /img/<name>.webp.
 * Each is one solid opaque color taken from the name, so different names give different images.
 */
public class Placeholders {

    public static final int SIZE = 120;

    /** Opaque 0xFFRRGGBB color for an image name. */
    public static int colorOf(String name) {
        return 0xFF000000 | (name.hashCode() * 0x9E3779B1 >>> 8);
    }

    public static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        int color = colorOf(name);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                img.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Lossless WebP (VP8L) of one color: no transforms, no color cache, and one single-symbol
     * prefix code per channel, so the pixels take no bits at all.
     */
    public static byte[] webp(String name) {
        int color = colorOf(name);
        Bits b = new Bits();
        b.put(0x2f, 8);               // VP8L signature
        b.put(SIZE - 1, 14);          // width - 1
        b.put(SIZE - 1, 14);          // height - 1
        b.put(0, 1);                  // alpha not used
        b.put(0, 3);                  // version 0
        b.put(0, 1);                  // no transform
        b.put(0, 1);                  // no color cache
        b.put(0, 1);                  // no meta prefix codes
        int[] symbols = {(color >> 8) & 0xff, (color >> 16) & 0xff, color & 0xff, color >>> 24};
        for (int s : symbols) {       // green, red, blue, alpha: simple code, 1 symbol, 8 bits
            b.put(1, 1);
            b.put(0, 1);
            b.put(1, 1);
            b.put(s, 8);
        }
        b.put(1, 1);                  // distance: simple code, 1 symbol, 1 bit
        b.put(0, 1);
        b.put(0, 1);
        b.put(0, 1);
        byte[] vp8l = b.toBytes();
        int chunk = vp8l.length + (vp8l.length & 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ascii(out, "RIFF");
        le32(out, 4 + 8 + chunk);
        ascii(out, "WEBP");
        ascii(out, "VP8L");
        le32(out, vp8l.length);
        out.write(vp8l, 0, vp8l.length);
        if ((vp8l.length & 1) != 0) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write(v >>> (8 * i));
        }
    }

    /** Bit writer, least significant bit first, as VP8L reads. */
    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int acc;
        private int n;

        void put(int value, int bits) {
            for (int i = 0; i < bits; i++) {
                acc |= ((value >>> i) & 1) << n;
                if (++n == 8) {
                    out.write(acc);
                    acc = 0;
                    n = 0;
                }
            }
        }

        byte[] toBytes() {
            if (n > 0) {
                out.write(acc);
                acc = 0;
                n = 0;
            }
            return out.toByteArray();
        }
    }
}
