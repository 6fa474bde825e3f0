/*
 * Adapts the GroMore network to the shared AdSdkInterfaceBase calls. It names a helper class by
 * string and invokes that class's methods through call, passing a parameter-type array and an
 * argument array that match position by position. initSdk must run before any show call. It sends
 * the ad unit ids first, then an optional JSON block of app, version and user info, then the app
 * id, agreement flag, app name and temporary open id. Each show method appends the scene name from
 * getSceneName. Calls not overridden here, such as preLoad and loadNaviteAd, fall through to the
 * base class.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;
import com.qq.e.R;

import java.util.HashMap;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class GromoreAD extends AdSdkInterfaceBase {

    /**
     * Sets the inherited helper class names. They are plain strings, so the compiler cannot check
     * them against any class.
     */
    public GromoreAD() {
        BannerClassName = "com.calsanex.libs.gromoread.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.gromoread.GromoreAdHelper";
    }

    @Override
    public void initSdk(Context context) {
        super.initSdk(context);
        // Ten String types, one for each of the ten values below, in the same order. Slots five,
        // nine and ten take SDKConfig constants and the rest are literal strings, so adding or
        // removing a slot means editing both arrays.
        Class[] types = {String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class};
        Object[] args = {"YOUR_GROMORE_AD_UNIT_ID_1", "YOUR_GROMORE_AD_UNIT_ID_2", "YOUR_GROMORE_AD_UNIT_ID_3", "YOUR_GROMORE_AD_UNIT_ID_4", SDKConfig.GROMORE_AD_SPLASH_LAND,
                "YOUR_GROMORE_AD_UNIT_ID_6", "YOUR_GROMORE_AD_UNIT_ID_7", "YOUR_GROMORE_AD_UNIT_ID_8", SDKConfig.GROMORE_AD_INTERSTITIALFULL, SDKConfig.GROMORE_AD_INTERSTITIALFULL_LAND};
        call(ClassesName, "initAdArgs", types, args);
        // The extra JSON is sent only when DataManager reports an Android login. Otherwise the
        // helper gets only the unit ids and the final init call.
        if (DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> crashKeys = new HashMap<>();
            crashKeys.put("app_id", "YOUR_APP_ID");
            crashKeys.put("version", SDKConfig.APP_VERSION);
            String androidTempOpenId = UUtils.getAndroidTempOpenId(context);
            crashKeys.put("userid", androidTempOpenId);
            // Stored as a boolean that is true only when the server value for dc_open_userlog is
            // exactly 1. A value of 0 or 2 both give false.
            crashKeys.put("enabledAnalytics", DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);
            String s = JSON.toJSONString(crashKeys);
            Class[] types1 = {String.class};
            Object[] args1 = {s};
            call(ClassesName, "initExtraArgs", types1, args1);
        }
        // The third slot is typed as primitive boolean, while args2 holds the autoboxed result of
        // isConfirmUserAgreement. The two arrays must be changed together.
        Class[] types2 = {Context.class, String.class, boolean.class, String.class, String.class};
        // The app name comes from the app_name string resource, read through the R class imported
        // from com.qq.e.
        String appName = context.getResources().getString(R.string.app_name);
        Object[] args2 = {context, SDKConfig.GROMORE_AD_APPID, PersistenceData.getInstance().isConfirmUserAgreement(), appName, UUtils.getAndroidTempOpenId(context)};
        call(ClassesName, "initSdk", types2, args2);
    }

    @Override
    public void showSplashAd(Activity act) {
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, getSceneName(act)};
        // Splash goes to showSplashAdActivity, a different method name from the showSplashAd used
        // by the other adapters.
        call(ClassesName, "showSplashAdActivity", types, args);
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
        // Passes the caller's values in the order they arrive and adds the scene name last,
        // matching the five entries in types.
        Object[] args = {act, rootLayout,onCloseClickListener, adPosition, sceneName};
        call(ClassesName, "showBannerAds", types, args);
    }

    @Override
    public void showInterstitialAd(Activity act) {
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, getSceneName(act)};
        call(ClassesName, "showInterstitialAd", types, args);
    }
}
