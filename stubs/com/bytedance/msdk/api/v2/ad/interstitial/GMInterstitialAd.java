// Stand-in for the Gromore ad SDK: the interstitial. Shown, it covers the activity with a placeholder:
// a tap is a click and then the close; "关闭" only closes.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.graphics.Color;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * adSlot is ignored in this stub, while the SDK uses the slot's settings to request the
     * interstitial.
     */
    public void loadAd(GMAdSlotInterstitial adSlot, final GMInterstitialAdLoadCallback callback) {
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                if (callback != null) callback.onInterstitialLoad();
            }

            @Override
            public void onFailed(AdError error) {
                if (callback != null) callback.onInterstitialLoadFail(error);
            }
        });
    }

    public void showAd(Activity activity) {
        if (!ready || activity == null) {
            if (listener != null) listener.onInterstitialShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "interstitial not loaded"));
            return;
        }
        ready = false;
        cover(activity, placeholder("插屏广告", Color.rgb(30, 100, 220), "关闭", new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) {
                    listener.onInterstitialAdClick();
                    listener.onInterstitialClosed();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) listener.onInterstitialClosed();
            }
        }));
        if (listener != null) listener.onInterstitialShow();
    }
}
