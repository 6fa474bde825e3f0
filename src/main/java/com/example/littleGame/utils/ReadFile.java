package com.example.littleGame.utils;

import android.content.Context;
import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/**
 * Reads a text file off the UI thread: a files-dir path ("/data…") from disk, any other path
 * from the assets. Completes with the text, or null when it can't be read.
 */
public class ReadFile extends AsyncTask<String, Void, String> {
    private final CompletionHandler<String> mHandler;
    private final Context mContext;

    public ReadFile(CompletionHandler<String> handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected String doInBackground(String... args) {
        String path = args[0];
        // Only the "/data" prefix reads from disk. Any other path is looked up in the assets, so
        // it must be relative.
        return path.startsWith("/data") ? FileInner.ReadFile(path, "utf-8") : FileInner.readAssetFile(mContext, path);
    }

    @Override
    protected void onPostExecute(String result) {
        mHandler.complete(result);
    }
}
