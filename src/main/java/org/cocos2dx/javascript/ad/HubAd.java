package org.cocos2dx.javascript.ad;

/**
 * AdScope (AdHub) backend: every call goes to the AdHub helper library, the one
 * SdkManager.isAdScope looks for.
 */
public class HubAd extends AdSdkInterfaceBase {

    /**
     * Both names are plain strings, so this class compiles without the AdHub library present.
     */
    public HubAd() {
        BannerClassName = "com.calsanex.libs.adhub.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.adhub.AdHubsHelper";
    }
}
