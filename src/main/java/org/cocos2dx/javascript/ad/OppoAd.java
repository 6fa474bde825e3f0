/*
 * Adapts the OPPO ad network to the shared AdSdkInterfaceBase calls by invoking string-named
 * helper methods through call. initSdk must run first, in a fixed order: optional extra JSON when
 * an Android login exists, then the eight unit ids through initConfig, then init with the app id
 * and temporary open id. The show and load methods each add the current scene name. Splash also
 * passes whether the activity is in landscape. createNaviteAd and the native update and show
 * methods are not overridden, so they use the base class behaviour.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class OppoAd extends AdSdkInterfaceBase {

    /**
     * Helper class names are kept exactly as these strings spell them. Any change must match the
     * helper classes character for character, because nothing checks them at compile time.
     */
    public OppoAd() {
        BannerClassName = "com.calsanex.oppo_ad.BannerAdBuider";
        ClassesName = "com.calsanex.oppo_ad.OPPOAdHeloer";
    }

    @Override
    public void initSdk(Context context) {
        super.initSdk(context);
        // Unlike the GroMore and vivo adapters, the extra JSON goes out before any unit ids are
        // configured.
        if (DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> crashKeys = new HashMap<>();
            crashKeys.put("app_id", "YOUR_APP_ID");
            crashKeys.put("version", SDKConfig.APP_VERSION);
            String androidTempOpenId = UUtils.getAndroidTempOpenId(context);
            crashKeys.put("userid", androidTempOpenId);
            // True only when the server value for dc_open_userlog equals 1. Any other number, such
            // as 0, sends false.
            crashKeys.put("enabledAnalytics", DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);
            String s = JSON.toJSONString(crashKeys);
            Class[] types = {String.class};
            Object[] args = {s};
            call(ClassesName, "initExtraArgs", types, args);
        }
        // Eight types paired one to one with the eight SDKConfig ids below, which are banner,
        // interstitial, reward, splash, landscape splash, left, right and landscape reward.
        // Swapping two values sends each id to the wrong slot without any error.
        Class[] types = {String.class, String.class, String.class, String.class, String.class
                , String.class, String.class, String.class};
        Object[] args = {SDKConfig.OPPO_AD_BANNER, SDKConfig.OPPO_AD_INTERSTITIAL, SDKConfig.OPPO_AD_REWARD, SDKConfig.OPPO_AD_SPLASH, SDKConfig.OPPO_AD_SPLASH_LAND, SDKConfig.OPPO_AD_LEFT, SDKConfig.OPPO_AD_RIGHT, SDKConfig.OPPO_AD_REWARD_LAND};
        call(ClassesName, "initConfig", types, args);
        // init runs last, after initConfig has handed over the unit ids, and is given the context,
        // OPPO app id and temporary open id.
        Class[] types1 = {Context.class, String.class, String.class};
        Object[] args1 = {context, SDKConfig.OPPO_AD_APPID, UUtils.getAndroidTempOpenId(context)};
        call(ClassesName, "init", types1, args1);
    }

    @Override
    public void showBannerAds(Activity act, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] args = {act, rootLayout, onCloseClickListener, adPosition, sceneName};
        // The helper method called here is showBanner, while the vivo, Xiaomi and GroMore adapters
        // call showBannerAds.
        call(ClassesName, "showBanner", types, args);
    }

    @Override
    public void showSplashAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, boolean.class, String.class};
        // The middle argument comes from isScreenLandscape, so the same call serves both
        // orientations. The landscape splash id was already sent in initConfig.
        Object[] args = {act, isScreenLandscape(act), sceneName};
        call(ClassesName, "showSplashAd", types, args);
    }

    @Override
    public void preLoad(Activity act) {
        Class[] types = {Activity.class};
        Object[] args = {act};
        call(ClassesName, "preLoadAds", types, args);
    }

    @Override
    public void showRewardVideoAd(Activity act, CompletionHandler<String> handler) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, CompletionHandler.class, String.class};
        Object[] args = {act, handler, sceneName};
        call(ClassesName, "showRewardVideoAd", types, args);
    }

    @Override
    public void showInterstitialAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, sceneName};
        call(ClassesName, "showInterstitialAd", types, args);
    }

    @Override
    public void loadNaviteAd(Activity act, String adId) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class, String.class};
        Object[] args = {act, adId, sceneName};
        call(ClassesName, "loadNaviteAd", types, args);
    }

    @Override
    public void showNativeNotificationAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, sceneName};
        call(ClassesName, "showNativeNotificationAd", types, args);
    }
}
