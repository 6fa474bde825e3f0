package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.File;

import wendu.dsbridge.CompletionHandler;

/** Adds up the bytes under a folder off the UI thread (0 when the folder isn't there). */
public class GetFileSizes extends AsyncTask<String, Void, Long> {
    private final CompletionHandler<Long> mHandler;

    public GetFileSizes(CompletionHandler<Long> handler) {
        mHandler = handler;
    }

    @Override
    protected Long doInBackground(String... args) {
        File root = new File(args[0]);
        // Only args[0] is used. A plain file path gives that file's own length.
        return root.exists() ? FileInner.sizeOf(root) : 0L;
    }

    @Override
    protected void onPostExecute(Long result) {
        // Runs on the UI thread.
        mHandler.complete(result);
    }
}
