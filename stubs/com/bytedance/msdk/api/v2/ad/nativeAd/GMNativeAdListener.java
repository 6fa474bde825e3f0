// Stand-in for the Gromore ad SDK: what a native ad reports.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClosed();
}
