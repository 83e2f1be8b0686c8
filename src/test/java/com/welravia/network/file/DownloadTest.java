/*
 * Drives the single-thread FileDownloader, the multi-thread MTFileDownLoader and DownloadHelper
 * against local HTTP handlers made by serve. The tests check callbacks, saved bytes, stopping,
 * resuming and clean-up. The shared delay handed to file is raised before a transfer that has to
 * be stopped mid-way and set back to zero before a resume.
 */
package com.welravia.network.file;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.welravia.LibTest;
import com.welravia.network.file.download.DownloadHelper;
import com.welravia.network.file.download.FileDownloader;
import com.welravia.network.file.download.multthread.MTFileDownLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTest extends LibTest {

    private final String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/dl/";
    /**
     * It starts at 0, so the first downloads run at full speed.
     */
    private final AtomicInteger delay = new AtomicInteger();

    @Test
    public void singleThreadDownloadReportsSavesFailsAndStops() throws Exception {
        byte[] data = bytes(300_000);
        String url = serve("/files/a.bin", file(data, delay));
        String missing = serve("/none", ex -> send(ex, 404, new byte[0]));
        FileDownloader loader = new FileDownloader(2);

        Events ok = new Events();
        loader.addTask(url, dir, "a.bin", ok);
        waitFor(() -> ok.has("success"));
        // The first logged event must be start followed by the URL.
        assertEquals("start:" + url, ok.log.get(0));
        assertTrue(ok.sizes.size() > 1);
        for (int i = 1; i < ok.sizes.size(); i++) {
            assertTrue(ok.sizes.get(i) > ok.sizes.get(i - 1));
        }
        // updates come per UPDATE_PERCENT of the file, so the last one may fall short of the end
        assertTrue(ok.sizes.get(ok.sizes.size() - 1) <= data.length);
        // dir ends in a slash, so a doubled slash in the reported path is folded before comparing.
        assertEquals(dir + "a.bin", ok.get("success").replace("//", "/"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.bin").toPath()));

        Events bad = new Events();
        loader.addTask(missing, dir, "none.bin", bad);
        // A 404 must end in fail and never in success.
        waitFor(() -> bad.has("fail"));
        assertFalse(bad.has("success"));

        // the server's size and name, through DownloadHelper
        List<String> got = new CopyOnWriteArrayList<>();
        // Each helper call posts one message, kept here as what:DATA; waiting for three covers all
        // calls.
        Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.what + ":" + m.getData().get(DownloadHelper.DATA)));
        DownloadHelper.getFileSizeOnServer(url, handler);
        DownloadHelper.getFileNameOnServer(url, handler);
        DownloadHelper.getFileSizeOnServer(missing, handler);
        waitFor(() -> got.size() == 3);
        // containsAll is used because the three answers may arrive in any order; with no
        // Content-Disposition header the name is the URL path, and a failed size reports 0.
        assertTrue(got.containsAll(List.of(DownloadHelper.GET_FILE_SIZE_SUCCESS + ":" + data.length,
                DownloadHelper.GET_FILE_NAME_SUCCESS + ":/files/a.bin", DownloadHelper.GET_FILE_SIZE_FAILURE + ":0")));

        // a slow download is stopped and removed half-way: onStop, no task, no file
        delay.set(40);
        Events slow = new Events();
        loader.addTask(url, dir, "b.bin", slow);
        // Waiting for the first progress update makes the removal land mid-transfer rather than
        // before it starts.
        waitFor(() -> !slow.sizes.isEmpty());
        loader.removeTask(url);
        waitFor(() -> slow.has("stop"));
        assertFalse(loader.isTaskExist(url));
        assertFalse(slow.has("success"));
        // Removal also deletes the partial file and forgets the task.
        assertFalse(new File(dir, "b.bin").exists());
    }

    @Test
    public void multiThreadDownloadResumesFromRecordsAndCleansUp() throws Exception {
        byte[] data = bytes(300_000);
        String url = serve("/mt.bin", file(data, delay));
        MTFileDownLoader loader = new MTFileDownLoader();
        delay.set(100);

        Events ev = new Events();
        loader.addTask(url, dir, "mt.bin", ev);
        waitFor(() -> !ev.sizes.isEmpty());
        loader.stopTask(url);
        waitFor(() -> ev.has("stop"));
        // After the stop, the records hold a part size strictly between 0 and the full length,
        // plus the full file size.
        int recorded = loader.getDownloadSize(url);
        assertTrue(recorded > 0 && recorded < data.length);
        assertEquals(data.length, loader.getFileSize(url));

        delay.set(0);
        // Only the resume's requests are counted below.
        requests.clear();
        loader.startTask(url);
        waitFor(() -> ev.has("success"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "mt.bin").toPath()));
        // three ranged requests after the probe, together asking only for what was missing
        int asked = 0, ranges = 0;
        for (String r : requests) {
            // Splitting with -1 keeps an empty end, so an open range such as bytes=0- is skipped;
            // bytes=0-99 counts as 0 to 99 inclusive, which is 100 bytes.
            String[] p = r.substring(r.indexOf("bytes=") + 6).split("-", -1);
            if (!p[1].isEmpty()) {
                asked += Integer.parseInt(p[1]) - Integer.parseInt(p[0]) + 1;
                ranges++;
            }
        }
        assertEquals(3, ranges);
        assertEquals(data.length - recorded, asked);
        // A finished download resets its recorded size to 0.
        assertEquals(0, loader.getDownloadSize(url));

        loader.deleteDownloadFile(url);
        assertFalse(new File(dir, "mt.bin").exists());
        loader.deleteDownloadRecord(url);
        // Deleting the record also clears the stored file size.
        assertEquals(0, loader.getFileSize(url));
    }

    @Test
    public void serverNameIsTheFilenameOfTheDisposition() throws Exception {
        String url = serve("/get", ex -> {
            // A quoted filename in the header wins over the URL path and comes back without its
            // quotes.
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            send(ex, 200, bytes(100));
        });
        List<String> got = new CopyOnWriteArrayList<>();
        DownloadHelper.getFileNameOnServer(url, new Handler(Looper.getMainLooper(), m -> got.add(m.what + ":" + m.getData().get(DownloadHelper.DATA))));
        waitFor(() -> !got.isEmpty());
        assertEquals(DownloadHelper.GET_FILE_NAME_SUCCESS + ":report.pdf", got.get(0));
    }
}
