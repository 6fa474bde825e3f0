package com.calsanex.libs.adexternal;

/**
 * Splash callbacks. Timeout calls onAdDismissed; the skip word calls onAdClose.
 */
public interface ISplashAdListener {
    void onAdFailed(String errorMsg);

    void onAdDismissed();

    void onAdClick();

    void onAdClose();

    void onAdShow();

    /** The shown ad's target app id. */
    void onAdShow(String id);
}
