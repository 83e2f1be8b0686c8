/*
 * Uploads a file with form fields through the HTTP FileUpLoader and the socket SocketFileUpLoader
 * to a local handler that splits the multipart body. The tests then check callbacks, received
 * bytes, success records, stopping and the socket request line. Two latches tie the test thread to
 * the handler: received opens once the body is parsed, and answer holds the response back until
 * the test releases it.
 */
package com.welravia.network.file;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import com.welravia.LibTest;
import com.welravia.network.file.upload.FileUpLoader;
import com.welravia.network.file.upload.FileUploaderInterfae;
import com.welravia.network.file.upload.scocketupload.SocketFileUpLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadTest extends LibTest {

    private final Map<String, String> parts = new ConcurrentHashMap<>();
    /**
     * Both are volatile because the test thread replaces them while the server thread reads them;
     * answer starts at zero, so early uploads are answered at once.
     */
    private volatile CountDownLatch received = new CountDownLatch(1), answer = new CountDownLatch(0);

    /** Takes a multipart POST apart into parts (name -> bytes as ISO-8859-1), then answers. */
    private String uploadUrl() throws Exception {
        return serve("/upload", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps each byte to one char, so binary file bytes pass through the String
            // unchanged.
            String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
            // The boundary is the header text after boundary=, nine characters in; each piece
            // between delimiters is one part.
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head > 0 && name.find()) {
                    // The content starts after the blank line (+4) and loses the CRLF before the
                    // next delimiter (-2).
                    parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
                }
            }
            received.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ex.getResponseHeaders().set("Connection", "close");
            // With a 70000-byte file the reply reads ok 70000.
            send(ex, 200, ("ok " + parts.get("photo").length()).getBytes());
        });
    }

    @Test
    public void httpAndSocketUploadsSendFileAndFieldsAndStop() throws Exception {
        String url = uploadUrl();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.bin");
        byte[] data = bytes(70_000);
        Files.write(file.toPath(), data);

        // Each loader goes through the same steps, so parts and received are reset at the top of
        // each pass.
        for (FileUploaderInterfae loader : new FileUploaderInterfae[]{new FileUpLoader(), new SocketFileUpLoader()}) {
            parts.clear();
            received = new CountDownLatch(1);
            Events ev = new Events();
            loader.addTask(url, Map.of("shop_id", "7", "note", "first"), file, "up.bin", "photo", ev);
            waitFor(() -> ev.has("success") || ev.has("fail"));
            assertEquals("start:" + file.getAbsolutePath(), ev.log.get(0));
            // The body is trimmed, so whitespace around the reply doesn't fail either loader.
            assertEquals("ok 70000", ev.get("success").trim());
            // The last progress value must equal the whole file length.
            assertEquals(data.length, (int) ev.sizes.get(ev.sizes.size() - 1));
            assertArrayEquals(data, parts.get("photo").getBytes(ISO_8859_1));
            assertEquals("7", parts.get("shop_id"));
            assertEquals("first", parts.get("note"));
            assertTrue(loader.isUploadSuccess(url, file.getAbsolutePath()));

            // stopped while the server holds its answer: onStop, not onSuccess
            received = new CountDownLatch(1);
            answer = new CountDownLatch(1);
            Events stopped = new Events();
            loader.addTask(url, Map.of("note", "second"), file, "up.bin", "photo", stopped);
            // Waiting until the body is parsed makes the stop land while the server still holds
            // its answer.
            waitFor(() -> received.getCount() == 0);
            loader.stopTask(url, file.getAbsolutePath());
            // Releasing the latch lets the handler thread finish instead of blocking for ever.
            answer.countDown();
            waitFor(() -> stopped.has("stop"));
            assertFalse(stopped.has("success"));
        }
    }

    @Test
    public void socketUploadSendsTheQueryAndEndsWhileTheServerKeepsTheConnection() throws Exception {
        // a URL with no path but a query, and a server that keeps the connection open after answering
        String url = serve("/", ex -> {
            ex.getRequestBody().readAllBytes();
            send(ex, 200, "ok".getBytes());
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.bin");
        Files.write(file.toPath(), bytes(1000));
        Events ev = new Events();
        // Cutting the trailing slash and adding a query leaves a URL with no path, so the loader
        // must send / itself and keep the query.
        new SocketFileUpLoader().addTask(url.substring(0, url.length() - 1) + "?shop_id=7", Map.of("note", "x"), file, "up.bin", "photo", ev);
        waitFor(() -> ev.has("success") || ev.has("fail"));
        // Exactly one request may reach the server.
        assertEquals(List.of("POST /?shop_id=7 null"), requests);
        assertEquals("ok", ev.get("success"));
    }
}
