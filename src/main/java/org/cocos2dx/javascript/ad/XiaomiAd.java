/*
 * Adapts the Xiaomi ad network to the shared AdSdkInterfaceBase calls by invoking string-named
 * helper methods through call. initSdk(Application) sends eight unit ids, starts a separate game
 * helper, starts the ad helper, and only then sends the optional extra JSON. Each show method and
 * createNaviteAd adds the current scene name. preLoad and the native load and update calls are not
 * overridden, so they use the base class.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class XiaomiAd extends AdSdkInterfaceBase {

    public XiaomiAd() {
        // Inherited helper class names. The game helper used during init is named separately as a
        // literal and is not stored in a field.
        BannerClassName = "com.calsanex.libs.xiaomiad.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.xiaomiad.XiaomiAdHelper";
    }

    @Override
    public void initSdk(Application application) {
        super.initSdk(application);
        // Eight types for the eight ids below: video, interstitial, banner, splash, native, and
        // the landscape interstitial, video and splash ids. The two arrays must stay the same
        // length and order.
        Class[] types = {String.class, String.class, String.class, String.class, String.class
                , String.class, String.class, String.class};
        Object[] args = {SDKConfig.XIAOMI_VIDEO, SDKConfig.XIAOMI_INTERSTITIAL, SDKConfig.XIAOMI_BANNER, SDKConfig.XIAOMI_SPLASH, SDKConfig.XIAOMI_NATIVE, SDKConfig.XIAOMI_INTERSTITIAL_LAND,
                SDKConfig.XIAOMI_VIDEO_LAND, SDKConfig.XIAOMI_SPLASH_LAND};
        call(ClassesName, "initArgs", types, args);
        Class[] types2 = {Application.class, String.class, String.class};
        Object[] args2 = {application, SDKConfig.XIAOMI_GAME_APPID, SDKConfig.XIAOMI_GAME_APPKEY};
        // A second helper class is started with the game app id and key before the ad helper's own
        // initSdk runs.
        call("com.calsanex.xiaomi.game.Helper", "initSdk", types2, args2);
        Class[] types1 = {Application.class, String.class};
        Object[] args1 = {application, SDKConfig.XIAOMI_APPID};
        call(ClassesName, "initSdk", types1, args1);
        // Only users with an Android login send the JSON. In it, enabledAnalytics is true exactly
        // when dc_open_userlog equals 1.
        if (DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> crashKeys = new HashMap<>();
            crashKeys.put("app_id", "YOUR_APP_ID");
            crashKeys.put("version", SDKConfig.APP_VERSION);
            String androidTempOpenId = UUtils.getAndroidTempOpenId(application);
            crashKeys.put("userid", androidTempOpenId);
            crashKeys.put("enabledAnalytics", DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);
            String s = JSON.toJSONString(crashKeys);
            Class[] types3 = {String.class};
            Object[] args3 = {s};
            call(ClassesName, "initExtraArgs", types3, args3);
        }
    }

    @Override
    public void showSplashAd(Activity act) {
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, getSceneName(act)};
        call(ClassesName, "showSplashAd", types, args);
    }

    @Override
    public void showRewardVideoAd(Activity act, CompletionHandler<String> handler) {
        Class[] types = {Activity.class, CompletionHandler.class, String.class};
        Object[] args = {act, handler, getSceneName(act)};
        call(ClassesName, "showRewardVideoAd", types, args);
    }

    @Override
    public void showNativeNotificationAd(Activity act) {
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, getSceneName(act)};
        call(ClassesName, "showNativeNotificationAd", types, args);
    }

    @Override
    public void createNaviteAd(Activity act, String adId, int x, int y) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class, int.class, int.class, String.class};
        Object[] args = {act, adId, x, y, sceneName};
        call(ClassesName, "createNaviteAd", types, args);
    }

    @Override
    public void showBannerAds(Activity act, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] args = {act, rootLayout, onCloseClickListener, adPosition, sceneName};
        call(ClassesName, "showBannerAds", types, args);
    }

    @Override
    public void showInterstitialAd(Activity act) {
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, getSceneName(act)};
        call(ClassesName, "showInterstitialAd", types, args);
    }
}
