/*
 * Chooses one ad network adapter when the manager is built and forwards every ad request to it.
 * The constructor checks the SdkManager flags in a fixed order and keeps the first match as an
 * AdSdkInterfaceBase. Each public method repeats the same null check and passes its arguments
 * through unchanged, so when no flag matched every call does nothing. Callers reach the manager
 * through getInstance, which builds it once and returns that same object afterward.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import org.cocos2dx.javascript.service.SdkManager;

import wendu.dsbridge.CompletionHandler;

public class AdSdkInterfaceManager {

    /**
     * The adapter that receives every forwarded call. It stays null when no network flag matched,
     * which is why each method below checks it first.
     */
    AdSdkInterfaceBase adSdkInterface;
    public AdSdkInterfaceManager() {
        SdkManager sdkManager = SdkManager.getInstance();
        // Only the first true flag counts. If both isVivoAd and isOPPOAd returned true, VivoAd
        // would be built and OPPO skipped, so reordering these branches changes which network a
        // build uses.
        if (sdkManager.isVivoAd()) {
            adSdkInterface = new VivoAd();
        } else  if (sdkManager.isATAd()) {
            adSdkInterface = new TopOnAd();
        } else if (sdkManager.isAdScope()) {
            adSdkInterface = new HubAd();
        } else if (sdkManager.isOPPOAd()) {
            adSdkInterface = new OppoAd();
        } else if (sdkManager.isGromoreAd()) {
            adSdkInterface = new GromoreAD();
        } else if (sdkManager.isXiaomiAd()) {
            adSdkInterface = new XiaomiAd();
        }
        // A null adapter here only writes an error log. The manager is still created, and its
        // later calls become no-ops instead of throwing.
        if (adSdkInterface == null) {
            Log.e("AdSdkInterfaceManager", "广告初始化失败");
        }
    }

    private static AdSdkInterfaceManager instance;
    /**
     * Builds the manager on the first call, so the SdkManager flags are read once at that moment.
     * A flag that changes later does not switch the chosen network.
     */
    public static AdSdkInterfaceManager getInstance() {
        if (instance == null) {
            instance = new AdSdkInterfaceManager();
        }
        return instance;
    }

    /**
     * The Context and Application overloads reach different adapter methods. GromoreAD and OppoAd
     * override only the Context one, and VivoAd and XiaomiAd override only the Application one.
     * The caller must use the overload the active network overrides, or the AdSdkInterfaceBase
     * version runs instead.
     */
    public void initSdk(Context context) {
        if (adSdkInterface != null) {
            adSdkInterface.initSdk(context);
        }
    }

    public void initSdk(Application application) {
        if (adSdkInterface != null) {
            adSdkInterface.initSdk(application);
        }
    }

    public void showSplashAd(Activity activity) {
        if (adSdkInterface != null) {
            adSdkInterface.showSplashAd(activity);
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (adSdkInterface != null) {
            adSdkInterface.showInterstitialAd(activity);
        }
    }

    public void showBannerAds(Activity activity, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        if (adSdkInterface != null) {
            adSdkInterface.showBannerAds(activity, rootLayout, onCloseClickListener, adPosition);
        }
    }

    public void setBannerAgainShowTime(int time) {
        if (adSdkInterface != null) {
            adSdkInterface.setBannerAgainShowTime(time);
        }
    }

    /**
     * The handler goes to the adapter untouched and nothing here calls it. When no adapter exists,
     * the caller never gets a response.
     */
    public void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        if (adSdkInterface != null) {
            adSdkInterface.showRewardVideoAd(activity, handler);
        }
    }

    public void showNativeNotificationAd(Activity activity) {
        if (adSdkInterface != null) {
            adSdkInterface.showNativeNotificationAd(activity);
        }
    }

    public void createNaviteAd(Activity activity, String adId, int x, int y) {
        if (adSdkInterface != null) {
            adSdkInterface.createNaviteAd(activity, adId, x, y);
        }
    }

    public void loadNaviteAd(Activity activity, String adId) {
        if (adSdkInterface != null) {
            adSdkInterface.loadNaviteAd(activity, adId);
        }
    }

    public void updateNaviteAd(String adId, int x, int y) {
        if (adSdkInterface != null) {
            adSdkInterface.updateNaviteAd(adId, x, y);
        }
    }

    public void setNaviteAdOnError(String adId, CompletionHandler<String> handler) {
        if (adSdkInterface != null) {
            adSdkInterface.setNaviteAdOnError(adId, handler);
        }
    }

    public void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler) {
        if (adSdkInterface != null) {
            adSdkInterface.setNaviteAdOnLoad(adId, handler);
        }
    }

    public void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler) {
        if (adSdkInterface != null) {
            adSdkInterface.setNaviteAdOnDestory(adId, handler);
        }
    }

    public void nativeAdShow(String adId) {
        if (adSdkInterface != null) {
            adSdkInterface.nativeAdShow(adId);
        }
    }

    public void nativeAdHide(String adId) {
        if (adSdkInterface != null) {
            adSdkInterface.nativeAdHide(adId);
        }
    }

    public void destoryNativeAd(String adId) {
        if (adSdkInterface != null) {
            adSdkInterface.destoryNativeAd(adId);
        }
    }

    public void preLoad(Activity activity) {
        if (adSdkInterface != null) {
            adSdkInterface.preLoad(activity);
        }
    }

    /**
     * Returns the chosen adapter itself, or null when no flag matched, so callers must check it
     * before use.
     */
    public AdSdkInterfaceBase getAdSdkInterface() {
        return adSdkInterface;
    }

}
