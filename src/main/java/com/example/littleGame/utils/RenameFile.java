package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import wendu.dsbridge.CompletionHandler;

/**
 * Moves srcPath to destPath (making destPath's folder), or copies it when keepSource is set.
 * Completes with destPath, or null when the source is missing or the move fails.
 */
public class RenameFile extends AsyncTask<String, Void, String> {
    private final CompletionHandler<String> mHandler;
    /**
     * False by default, so the one-argument constructor moves the file.
     */
    private boolean mKeepSource;

    public RenameFile(CompletionHandler<String> handler) {
        mHandler = handler;
    }

    public RenameFile(CompletionHandler<String> handler, boolean keepSource) {
        this(handler);
        mKeepSource = keepSource;
    }

    @Override
    protected String doInBackground(String... args) {
        File src = new File(args[0]);
        File dest = new File(args[1]);
        // A folder or a missing path both give null.
        if (!src.isFile()) {
            return null;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            // The result is ignored; a failed mkdirs shows up when dest is opened below.
            parent.mkdirs();
        }
        if (!mKeepSource && src.renameTo(dest)) {
            return dest.getPath();
        }
        // renameTo can't cross file systems (nor copy): copy, then drop the source unless it is kept.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            // The whole file is held in memory before it is written.
            out.write(FileInner.readAll(in));
        } catch (Exception e) {
            return null;
        }
        if (!mKeepSource) {
            // Reached only after the copy closed without error. The delete's result doesn't change
            // the answer.
            src.delete();
        }
        return dest.getPath();
    }

    @Override
    protected void onPostExecute(String result) {
        mHandler.complete(result);
    }
}
