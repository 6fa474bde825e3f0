// Stand-in for the Gromore ad SDK: the banner. Once loaded, getBannerView() is a placeholder the app
// places itself; onAdShow when it is attached to a window, a tap is a click (it stays), "×" closes it.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                placeholder("横幅广告", Color.rgb(40, 160, 70), "×", new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                        if (listener != null) listener.onAdClosed();
                    }
                });
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        if (listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                if (callback != null) callback.onAdFailedToLoad(error);
            }
        });
    }

    /** The banner's view, null until loaded and after destroy/close. */
    public View getBannerView() {
        return adView;
    }
}
