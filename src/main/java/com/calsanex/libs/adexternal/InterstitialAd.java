/*
 * Shows a house interstitial that covers the whole screen and reports its outcome to an
 * AdListener.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A house interstitial over the whole screen; "关闭" closes it.
 */
public class InterstitialAd extends HouseAd {
    final AdListener listener;

    public InterstitialAd(Activity activity, AdListener listener) {
        super(activity, AdHelper.AdTpe.InterstitialAd);
        this.listener = listener;
    }

    public void show() {
        if (!build(R.id.ad_interstitial_layout, params(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER), "关闭", listener::onAdClick, listener::onAdClose)) {
            listener.onAdFailed("no ad image " + imagePath);
            return;
        }
        // The translucent dark frame is made clickable, so it takes the taps meant for the views
        // beneath; only the picture and "关闭" act on a tap.
        frame.setBackgroundColor(0x99000000);
        frame.setClickable(true);
        addOverScreen();
        listener.onAdShow();
    }
}
