/*
 * Runs FileInner.WriteFile on a background thread and hands its result to the page's callback on
 * the UI thread.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/** Writes (path, data, encoding) off the UI thread; completes with FileInner.WriteFile's answer. */
public class WriteFile extends AsyncTask<String, Void, Boolean> {
    private final CompletionHandler<Boolean> mHandler;

    public WriteFile(CompletionHandler<Boolean> handler) {
        mHandler = handler;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // args must hold path, data and encoding in that order; fewer than three throws.
        return FileInner.WriteFile(args[0], args[1], args[2]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mHandler.complete(result);
    }
}
