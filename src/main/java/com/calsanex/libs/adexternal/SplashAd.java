/*
 * Shows a full-screen house splash on white. The splash ends either by the "跳过" word or by a
 * timer. The two paths are mutually exclusive through remove().
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A house splash over the whole screen: "跳过" closes it, otherwise it is dismissed after
 * SHOW_TIME ms.
 */
public class SplashAd extends HouseAd {
    /**
     * In milliseconds: 5000 ms is 5 s.
     */
    static final long SHOW_TIME = 5000;
    final ISplashAdListener listener;

    public SplashAd(Activity activity, ISplashAdListener listener) {
        super(activity, AdHelper.AdTpe.SplashAd);
        this.listener = listener;
    }

    public void show() {
        if (!build(R.id.yywl_splash_parent, params(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER), "跳过", listener::onAdClick, listener::onAdClose)) {
            listener.onAdFailed("no ad image " + imagePath);
            return;
        }
        frame.setBackgroundColor(Color.WHITE);
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove() is false if "跳过" already took the frame away, so one show never gets
                // both onAdClose and onAdDismissed.
                if (remove()) {
                    listener.onAdDismissed();
                }
            }
        }, SHOW_TIME);
        addOverScreen();
        listener.onAdShow();
        // After the plain show callback, the target app's id from the config is reported as well.
        listener.onAdShow(adId);
    }
}
