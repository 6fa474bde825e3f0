package com.example.littleGame.utils;

import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/** Deletes a file or folder off the UI thread; completes false when nothing was there. */
public class DeleteFile extends AsyncTask<String, Void, Boolean> {
    private final CompletionHandler<Boolean> mHandler;

    public DeleteFile(CompletionHandler<Boolean> handler) {
        mHandler = handler;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // Only the first argument is used.
        return FileInner.DeleteFile(args[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // onPostExecute runs on the UI thread, so the handler completes there.
        mHandler.complete(result);
    }
}
