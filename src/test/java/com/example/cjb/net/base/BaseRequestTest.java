/*
 * Checks the network layer against the stub server. One test checks that the shop request carries
 * the common parameters. Another checks that the shop logo is cached in memory and then on disk.
 * The last checks that a refused connection becomes the no-network toast.
 */
package com.example.cjb.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.cjb.AppTestBase;
import com.example.cjb.view.main.MainActivity;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.network.imgdisplayer.cache.CustomerBmLruCache;
import com.welravia.yqz.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import stub.server.Reply;

public class BaseRequestTest extends AppTestBase {

    @Test
    public void homeRequestReachesServerWithCommonParams() {
        final Map<String, String> seen = new HashMap<>();
        // The handler only records the parameters; its error reply keeps the test independent of
        // how the app handles the result.
        server.on("user", "fx_store", call -> {
            seen.putAll(call.params);
            return Reply.error("500", "seen");
        });
        cacheDemoUser();
        start(MainActivity.class);
        waitFor(() -> !seen.isEmpty());
        assertEquals("user", seen.get("c"));
        assertEquals("fx_store", seen.get("a"));
        assertEquals(DEMO_TOKEN, seen.get("token"));
        long sent = Long.parseLong(seen.get("timestamp"));
        // The timestamp is in seconds: with the clock at 1000 s and a sent value of 990, the
        // difference is 10 and the check passes.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - sent) < 60);
        // getAuth() is null for this request, so no auth parameter is sent.
        assertFalse(seen.containsKey("auth"));
    }

    @Test
    public void shopLogoLoadsThenComesFromMemoryAndDisk() {
        cacheDemoUser();
        MainActivity main = start(MainActivity.class);
        ImageView logo = main.findViewById(R.id.iv_photo);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        // The logo's tag holds its URL, which the next line uses as the memory cache key.
        String url = (String) logo.getTag();
        assertNotNull(CustomerBmLruCache.getInstance().get(url));

        server.stop();
        ImageView fromMemory = new ImageView(main);
        CustomerImgLoader.getInstance().loaderImg(url, fromMemory);
        // With the server stopped and no waitFor, the memory hit has to set the drawable at once.
        assertTrue(fromMemory.getDrawable() instanceof BitmapDrawable);

        // Emptying the memory cache leaves only the disk copy, so this load must come from disk;
        // the test waits for it.
        CustomerBmLruCache.getInstance().evictAll();
        ImageView fromDisk = new ImageView(main);
        CustomerImgLoader.getInstance().loaderImg(url, fromDisk);
        waitFor(() -> fromDisk.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noConnectionToTheServerIsReportedAsNoNetwork() {
        cacheDemoUser();
        // The server is stopped before the home screen's first request, so that request cannot
        // connect.
        server.stop();
        start(MainActivity.class);
        waitFor(() -> "网络异常，请检查网络！".equals(lastToast()));
    }
}
