// Stand-in for the Gromore ad SDK: the splash ad. Shown, it fills the container with a placeholder:
// a tap is a click and then the dismissal, "跳过" is a skip.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** networkRequestInfo: the fallback network to ask when the mediation config is missing (unused here). */
    public void loadAd(GMAdSlotSplash adSlot, Object networkRequestInfo, final GMSplashAdLoadCallback callback) {
        // The slot and its timeOut are ignored, so onAdLoadTimeout never fires, unlike the real
        // SDK, which calls it when loading times out.
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                if (callback != null) callback.onSplashAdLoadSuccess();
            }

            @Override
            public void onFailed(AdError error) {
                if (callback != null) callback.onSplashAdLoadFail(error);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!ready || container == null) {
            if (listener != null) listener.onAdShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "splash ad not loaded"));
            return;
        }
        ready = false;
        container.addView(placeholder("开屏广告", Color.rgb(230, 120, 20), "跳过", new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdDismiss();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) listener.onAdSkip();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
    }
}
