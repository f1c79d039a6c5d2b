/*
 * Downloads one URL to a file in the public Downloads folder on a background thread, reporting
 * progress, success or failure to a DownloadListener on the main thread. Callers chain
 * setDownloadInfo and setDownloadListener, then call start. Bytes go to a .part file that is
 * renamed to the target name only after the whole body has arrived, so a failed download never
 * leaves a partial file under the final name.
 */
package com.obmerex.collect.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obmerex.collect.download.inter.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在后台线程下载到getDownloadDir()，结果在主线程回调
 */
public class FileDownloadUtils {

    private static FileDownloadUtils instance;

    /**
     * Bound to the main looper so every listener call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private String fileName;
    private DownloadListener listener;

    private FileDownloadUtils() {
    }

    /**
     * One shared instance, so the url, fileName and listener set by one caller can be replaced by
     * another caller before start.
     */
    public static synchronized FileDownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadUtils();
        }
        return instance;
    }

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public FileDownloadUtils setDownloadInfo(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        return this;
    }

    public FileDownloadUtils setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Copied to locals so a later setDownloadInfo or setDownloadListener does not change a
        // download already running.
        final String url = this.url;
        final File target = new File(getDownloadDir(), fileName);
        final DownloadListener listener = this.listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                try {
                    download(url, part, listener);
                    // renameTo reports failure by returning false; that is turned into an
                    // IOException so the failure path runs.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move " + part + " to " + target);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(target.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes whatever part was written before the error.
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed();
                        }
                    });
                }
            }
        }).start();
    }

    void download(String url, File file, final DownloadListener listener) throws IOException {
        // Creates the Downloads folder if it does not exist yet.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 counts as failure, with no body read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // -1 when the server sends no length.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent of the known length, or 0 when the length is unknown. Example: a
                    // total of 20000 after one 8192-byte read gives 40.96.
                    final float progress = total > 0 ? done * 100f / total : 0;
                    // One post per chunk, so progress callbacks can arrive in quick bursts.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(progress);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
