// Stand-in for the Gromore ad SDK: one loaded native ad. getExpressView() is a placeholder the app
// places itself; onAdShow when it is attached to a window, a tap is a click (it stays), "×" closes it.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMNativeAd extends GMBaseAd {
    private final int index;
    private GMNativeAdListener listener;

    GMNativeAd(Context context, String adUnitId, int index) {
        super(context, adUnitId);
        this.index = index;
        ready = true;
    }

    public String getTitle() {
        return "信息流广告 " + index;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    /** The ad's view (made on first call), null after destroy/close. */
    public View getExpressView() {
        if (adView == null && ready) {
            ready = false;
            placeholder(getTitle(), Color.rgb(0, 140, 140), "×", new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdClick();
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
        }
        return adView;
    }
}
