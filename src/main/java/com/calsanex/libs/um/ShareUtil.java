package com.calsanex.libs.um;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import wendu.dsbridge.CompletionHandler;

/**
 * Share module. Init keeps the module's config string exactly as given; the share board is
 * Android's own share sheet.
 */
public class ShareUtil {
    /**
     * Only stored. Nothing in this class reads it.
     */
    private static String sConfig;

    /**
     * Keeps the module's config string as given.
     */
    public static void Init(Context context, String config) {
        sConfig = config;
    }

    /**
     * Opens the share sheet with the title as subject and the text as body; a web image URL is
     * added under the text. Completes true once the sheet is open, false when nothing can share.
     */
    public static void openShareBoard(Activity activity, String title, String text, String imgUrl, CompletionHandler<Boolean> handler) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        if (imgUrl != null && imgUrl.startsWith("http")) {
            text = text + "\n" + imgUrl;
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        // Starts the chooser on the UI thread. The handler completes from there, after the start
        // attempt.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean opened = true;
                try {
                    activity.startActivity(Intent.createChooser(send, title));
                } catch (ActivityNotFoundException e) {
                    // false means no activity accepts the send intent.
                    opened = false;
                }
                if (handler != null) {
                    handler.complete(opened);
                }
            }
        });
    }
}
