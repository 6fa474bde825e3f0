package com.example.littleGame.utils;

import android.os.AsyncTask;

import com.example.littleGame.game.GamePackageManager;

import wendu.dsbridge.CompletionHandler;

/**
 * Reads a file out of the game's resource package off the UI thread. Completes with the text, or
 * null when the package holds no such file.
 */
public class ReadFileByPackage extends AsyncTask<String, Void, String> {
    private final CompletionHandler<String> mHandler;
    private final GamePackageManager mPackageManager;

    public ReadFileByPackage(CompletionHandler<String> handler, GamePackageManager packageManager) {
        mHandler = handler;
        mPackageManager = packageManager;
    }

    @Override
    protected String doInBackground(String... args) {
        // The path is the file's path as the Cocos engine names it. Only args[0] is used.
        return mPackageManager.ReadFileByCocosPath(args[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Delivered on the UI thread, null result included.
        mHandler.complete(result);
    }
}
