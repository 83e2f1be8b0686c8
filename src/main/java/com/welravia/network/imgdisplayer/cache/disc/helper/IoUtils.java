package com.welravia.network.imgdisplayer.cache.disc.helper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @category stream copy helpers for the disk caches
 */
public class IoUtils {

    // 每次复制32K
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;

    /**
     * Copies the stream to its end. The listener is told the bytes copied so far after every chunk
     * and can stop the copy by returning false; total is the stream's available() at the start and
     * may be 0 when unknown.
     *
     * @return true if the whole stream was copied, false if the listener stopped it
     */
    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener) throws IOException {
        int current = 0;
        int total = is.available();
        byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
        int count;
        while ((count = is.read(bytes, 0, DEFAULT_BUFFER_SIZE)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * copy progress listener
     */
    public interface CopyListener {
        /**
         * @return true to go on copying, false to stop
         */
        boolean onBytesCopied(int current, int total);
    }
}
