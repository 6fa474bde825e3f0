package org.cocos2dx.javascript.ad;

/**
 * TopOn backend: every call goes to the TopOn helper library, the one SdkManager.isATAd looks
 * for.
 */
public class TopOnAd extends AdSdkInterfaceBase {

    /**
     * Both names are plain strings, so this class compiles without the TopOn library present.
     */
    public TopOnAd() {
        BannerClassName = "com.calsanex.libs.ads.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.ads.AdsHelper";
    }
}
