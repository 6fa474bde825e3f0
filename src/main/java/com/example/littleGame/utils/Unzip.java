/*
 * Extracts every entry of a zip file into a target folder on a background thread, handing the
 * result to a CompletionHandler on the UI thread. unzip does the work and reports whether any
 * entry was seen; doInBackground turns that, and any IOException, into destPath or null.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import wendu.dsbridge.CompletionHandler;

/**
 * Unpacks the zip at srcPath into the folder destPath off the UI thread. Completes with destPath,
 * or null when the zip is missing, unreadable or holds no entry.
 */
public class Unzip extends AsyncTask<String, Void, String> {
    private final CompletionHandler<String> mHandler;

    public Unzip(CompletionHandler<String> handler) {
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            return unzip(args[0], args[1]) ? args[1] : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        mHandler.complete(result);
    }

    static boolean unzip(String srcPath, String destPath) throws IOException {
        // Directory entries count too, so a zip holding only folders still counts as success.
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(srcPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are relative paths joined onto destPath, e.g. "img/a.png" becomes
                // destPath/img/a.png.
                File out = new File(destPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A file can come before its folder's entry, so the parent is created here as
                    // well.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // zip.read stops at the end of the current entry, not the whole archive.
                        while ((n = zip.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                count++;
            }
        }
        return count > 0;
    }
}
