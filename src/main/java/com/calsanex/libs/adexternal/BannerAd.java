/*
 * Shows a house banner inside a container the caller gives and reports each outcome to an
 * AdListener.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A house banner at the end of the given container; its "×" closes it.
 */
public class BannerAd extends HouseAd {
    final ViewGroup container;
    final AdListener listener;

    public BannerAd(Activity activity, ViewGroup container, AdListener listener) {
        super(activity, AdHelper.AdTpe.BannerAd);
        this.container = container;
        this.listener = listener;
    }

    public void show() {
        // build returns false when the picture at imagePath cannot be set; then nothing is added
        // to the container and only onAdFailed is called.
        if (!build(R.id.yywl_banner_parent, params(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER), "×", listener::onAdClick, listener::onAdClose)) {
            listener.onAdFailed("no ad image " + imagePath);
            return;
        }
        // Appended last in the container, at full width and the picture's own height; the frame's
        // "×" later removes it and calls onAdClose.
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }
}
