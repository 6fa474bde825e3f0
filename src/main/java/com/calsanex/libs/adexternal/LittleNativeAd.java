/*
 * Shows a small square house ad, without covering the screen, and reports its outcome to an
 * AdListener.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small house native ad at the screen's right edge; its "×" closes it.
 */
public class LittleNativeAd extends HouseAd {
    /**
     * Side in pixels, used both for the picture inside the frame and for the frame itself.
     */
    static final int SIZE = 210;
    final AdListener listener;

    public LittleNativeAd(Activity activity, AdListener listener) {
        super(activity, AdHelper.AdTpe.NativeAd);
        this.listener = listener;
    }

    public void show() {
        if (!build(R.id.yywl_native_parent, params(SIZE, SIZE, Gravity.CENTER), "×", listener::onAdClick, listener::onAdClose)) {
            listener.onAdFailed("no ad image " + imagePath);
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added straight to the activity's content view, pinned to the end edge and centred
        // vertically, not stretched over the screen as addOverScreen would do.
        content.addView(frame, new FrameLayout.LayoutParams(SIZE, SIZE, Gravity.END | Gravity.CENTER_VERTICAL));
        listener.onAdShow();
    }
}
