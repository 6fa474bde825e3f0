package com.calsanex.libs.analytics;

/**
 * The ad format an event is about.
 */
public enum YAdType {
    /**
     * Native covers both the notification ad and the positioned native ads.
     */
    Splash, Banner, Interstitial, RewardVideo, Native
}
