/*
 * Subclasses register handlers with serve. The first call starts the server, and each handler is
 * wrapped so its request is logged before it runs and its exchange is closed afterwards. The
 * server is stopped after each test. file() builds a range-aware handler with an adjustable pace,
 * send() gives a fixed reply, and bytes() gives repeatable random content. Events implements all
 * three listener interfaces, so one instance can be passed to a downloader, an uploader or an
 * image loader and asked afterwards what happened.
 */
package com.welravia;

import android.graphics.Bitmap;

import com.example.cjb.AppTestBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welravia.network.file.download.FileDownloaderListener;
import com.welravia.network.file.upload.FileUploaderListener;
import com.welravia.network.imgdisplayer.ImgLoaderListener;

import org.junit.After;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the helper-library tests: a local HTTP server on 127.0.0.1 (ephemeral port) and a
 * listener that records what the libraries report.
 */
public abstract class LibTest extends AppTestBase {

    /**
     * Null until the first serve call. JUnit 4 makes a new instance for each test, so each test
     * gets its own server.
     */
    private HttpServer http;
    /** "METHOD path Range" of every request the server got. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    /** Serves path with handler and returns its URL. */
    protected String serve(String path, HttpHandler handler) throws IOException {
        if (http == null) {
            // Port 0 lets the system pick a free port, and a backlog of 0 takes the system
            // default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool lets slow, sleeping handlers serve several requests at once instead of
            // queuing on one thread.
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
        http.createContext(path, ex -> {
            // A request without a Range header is logged with "null" as its third part.
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Range"));
            try {
                handler.handle(ex);
            } finally {
                // Closing in finally ends the exchange even when the handler throws, so the
                // client's request completes.
                ex.close();
            }
        });
        // getPort returns the port actually bound, not the 0 that was asked for.
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    @After
    public void stopHttp() {
        if (http != null) {
            // A delay of 0 stops at once, without waiting for open exchanges to finish.
            http.stop(0);
        }
    }

    /** Answers data, honouring a "bytes=a-b" Range; sleeps delayMs after every 4 KB sent. */
    protected static HttpHandler file(byte[] data, AtomicInteger delayMs) {
        return ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0, to = data.length - 1;
            if (range != null) {
                // substring(6) drops "bytes=", and a split limit of -1 keeps a trailing empty
                // part, so an open end runs to the last byte. For example, 10000 bytes with
                // "bytes=4096-" gives from 4096, to 9999, and Content-Range "bytes
                // 4096-9999/10000".
                String[] p = range.substring(6).split("-", -1);
                from = Integer.parseInt(p[0]);
                to = p[1].isEmpty() ? to : Integer.parseInt(p[1]);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            // Without a Range header the whole array goes out with 200. Either way the declared
            // length is to - from + 1, which is 5904 in the example above.
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            OutputStream out = ex.getResponseBody();
            // Writes in 4096-byte chunks with a shorter last chunk, so 5904 bytes go out as 4096
            // then 1808. Each chunk is flushed before the pause so the client sees progress.
            // delayMs is read on every chunk, so a test can change the pace during a transfer.
            for (int i = from; i <= to; i += 4096) {
                out.write(data, i, Math.min(4096, to + 1 - i));
                out.flush();
                sleep(delayMs.get());
            }
        };
    }

    protected static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body; a non-empty body is declared with its
        // exact length.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    protected static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding with n makes the content repeatable: the same size always gives the same bytes.
        new Random(n).nextBytes(b);
        return b;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption fails the test as an AssertionError instead of being silently
            // swallowed.
            throw new AssertionError(e);
        }
    }

    /** Records the callbacks of the download, upload and image listeners as "what:detail". */
    public static class Events implements FileDownloaderListener, FileUploaderListener, ImgLoaderListener {
        /**
         * Start, stop, failure and success callbacks append here. Progress counts go to sizes, and
         * a loaded image goes to bitmap.
         */
        public final List<String> log = new CopyOnWriteArrayList<>();
        public final List<Integer> sizes = new CopyOnWriteArrayList<>();
        public volatile Bitmap bitmap;

        public boolean has(String what) {
            // Matches by prefix, so has("fail") is true for any failure entry.
            return log.stream().anyMatch(e -> e.startsWith(what));
        }

        public String get(String what) {
            // Returns the detail of the first entry with that tag, or null. For example,
            // "success:/tmp/a.apk" gives "/tmp/a.apk" for "success".
            return log.stream().filter(e -> e.startsWith(what + ":")).findFirst().map(e -> e.substring(what.length() + 1)).orElse(null);
        }

        @Override public void onStart(String url) { log.add("start:" + url); }
        @Override public void onStop(String url) { log.add("stop:" + url); }
        @Override public void onFailure(String url) { log.add("fail:" + url); }
        /**
         * Both failure callbacks log under the same fail tag, so the tag alone does not say which
         * one fired.
         */
        @Override public void onFialure(String path) { log.add("fail:" + path); }
        @Override public void onUpdate(String url, String path, int done, int total) { sizes.add(done); }
        @Override public void onUpdate(String url, int done, int total) { sizes.add(done); }
        @Override public void onSuccess(String url, String path, int done, int total) { log.add("success:" + path); }
        /**
         * An upload success logs the server's response body, while a download success logs the
         * path.
         */
        @Override public void onSuccess(String url, String path, String response, int done, int total) { log.add("success:" + response); }
        /**
         * The bitmap is stored before the log entry is added, so a test that sees the success
         * entry can already read it.
         */
        @Override public void onSuccess(String url, Bitmap bm) { bitmap = bm; log.add("success:" + url); }
    }
}
