/*
 * Checks FileDownloadUtils against a LocalServer. download() configures the shared instance with a
 * URL and file name, records every listener callback in events, starts it and waits until a
 * failure or an absolute path arrives. Success is recognised by an event starting with "/",
 * because progress events are the fixed word and the success event is the saved file's path.
 */
package com.obmerex.collect.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obmerex.collect.download.inter.DownloadListener;
import com.ucmed.networksample.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadUtilsTest {

    /**
     * A copy-on-write list, so callbacks on any thread can add to it while the test reads it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    List<String> download(LocalServer server, String path, String name) throws Exception {
        FileDownloadUtils.getInstance(RuntimeEnvironment.getApplication())
                .setDownloadInfo(server.url(path), name)
                .setDownloadListener(new DownloadListener() {
                    public void onDownloadProgress(float progress) { events.add("progress"); }
                    public void onDownloadSuccess(String filePath) { events.add(filePath); }
                    public void onDownloadFailed() { events.add("failed"); }
                    public void onDownloadCancelled() { events.add("cancelled"); }
                })
                .start();
        LocalServer.waitFor(() -> events.contains("failed") || events.stream().anyMatch(e -> e.startsWith("/")));
        return events;
    }

    @Test
    public void servedFileLandsInDownloadDir() throws Exception {
        byte[] bytes = "%PDF served".getBytes();
        try (LocalServer server = new LocalServer("/a.pdf", bytes)) {
            File file = new File(FileDownloadUtils.getDownloadDir(), "a.pdf");
            download(server, "/a.pdf", "a.pdf");
            // A progress event must come first and the saved absolute path of a.pdf in
            // getDownloadDir() last, with the bytes unchanged.
            assertEquals("progress", events.get(0));
            assertEquals(file.getAbsolutePath(), events.get(events.size() - 1));
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void notFoundFails() throws Exception {
        try (LocalServer server = new LocalServer("/a.pdf", new byte[1])) {
            // A 404 must give exactly one event, "failed", with no progress before it, and must
            // leave no b.pdf behind.
            assertEquals(List.of("failed"), download(server, "/b.pdf", "b.pdf"));
            assertFalse(new File(FileDownloadUtils.getDownloadDir(), "b.pdf").exists());
        }
    }
}
