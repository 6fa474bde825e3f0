package com.example.littleGame.utils;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import wendu.dsbridge.CompletionHandler;

/**
 * Downloads a URL to a file. A savePath with no extension in its last part is a folder: the file
 * keeps the URL's name inside it. Without refresh, a file already there is used as it is.
 * Completes with the saved file's name, or null when the download fails.
 */
public class Downloader {
    /**
     * One shared client, so connections and threads are reused across downloads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /** Queued: the tasks run one after another. */
    public static void addLoadTask(String savePath, String url, CompletionHandler<String> handler, boolean refresh) {
        // The serial executor is process-wide, so a queued download also waits behind AsyncTasks
        // started with execute().
        start(AsyncTask.SERIAL_EXECUTOR, savePath, url, handler, refresh);
    }

    /** Started at once, beside any queued task. */
    public static void load(String savePath, String url, CompletionHandler<String> handler, boolean refresh) {
        start(AsyncTask.THREAD_POOL_EXECUTOR, savePath, url, handler, refresh);
    }

    private static void start(Executor executor, String savePath, String url, CompletionHandler<String> handler, boolean refresh) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = download(targetFile(savePath, url), url, refresh);
                // Runs on the executor's thread, not the UI thread.
                handler.complete(file == null ? null : file.getName());
            }
        });
    }

    static File targetFile(String savePath, String url) {
        File file = new File(savePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (file.isDirectory() || dot <= 0 || dot == name.length() - 1) {
            String urlName = Uri.parse(url).getLastPathSegment();
            return new File(file, urlName == null ? "download" : urlName);
        }
        return file;
    }

    static File download(File file, String url, boolean refresh) {
        // Without refresh, any existing file is used, whatever its content. Partial data lives
        // only in ".part", so it never passes this check.
        if (!refresh && file.isFile()) {
            return file;
        }
        // If the folder can't be made, opening the .part file throws and this returns null.
        file.getParentFile().mkdirs();
        // The target appears only through the rename below, so a broken download never looks
        // finished.
        File part = new File(file.getPath() + ".part");
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The old file is gone before the rename, so if the rename fails, null is returned
            // with no old file left.
            file.delete();
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            // Drops any partial data, so the next try starts fresh.
            part.delete();
            return null;
        }
    }
}
