/*
 * Adapts the vivo ad network to the shared AdSdkInterfaceBase calls by invoking string-named
 * helper methods through call. Setup happens in initSdk(Application) in this order: initArgs with
 * nine unit ids, optional extra JSON when an Android login exists, then initSdk with the app id,
 * temporary open id and agreement flag. Each show method, and createNaviteAd, sends the current
 * scene name along with its own arguments. Only the Application overload of initSdk is overridden,
 * so the manager's Context overload does not reach this setup.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class VivoAd extends AdSdkInterfaceBase {

    public VivoAd() {
        // Inherited helper class names given as strings. call uses ClassesName for every method in
        // this class.
        BannerClassName = "com.calsanex.libs.vivoad.BannerAdBuilder";
        ClassesName = "com.calsanex.libs.vivoad.VivoAdHelper";
    }

    @Override
    public void initSdk(Application application) {
        super.initSdk(application);
        // Nine String types for the nine ids below: video, interstitial, banner, splash, native,
        // native banner, and the landscape interstitial, video and splash ids.
        Class[] types = {String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class};
        Object[] args = {SDKConfig.VIVOAD_VIDEO, SDKConfig.VIVOAD_INTERSTITIAL, SDKConfig.VIVOAD_BANNER, SDKConfig.VIVOAD_SPLASH, SDKConfig.VIVOAD_NATIVE, SDKConfig.VIVOAD_NATIVE_BANNER
                , SDKConfig.VIVOAD_INTERSTITIAL_LAND, SDKConfig.VIVOAD_VIDEO_LAND, SDKConfig.VIVOAD_SPLASH_LAND};
        call(ClassesName, "initArgs", types, args);
        // The extra JSON is sent only when DataManager reports an Android login. It sits between
        // initArgs and initSdk.
        if (DataManager.getInstance().isAndroidLogin()) {
            HashMap<String, Object> crashKeys = new HashMap<>();
            crashKeys.put("app_id", "YOUR_APP_ID");
            crashKeys.put("version", SDKConfig.APP_VERSION);
            String androidTempOpenId = UUtils.getAndroidTempOpenId(application);
            crashKeys.put("userid", androidTempOpenId);
            // enabledAnalytics is true only when the server config dc_open_userlog is exactly 1.
            crashKeys.put("enabledAnalytics", DataManager.getInstance().getServerAdConfig("dc_open_userlog") == 1);
            String s = JSON.toJSONString(crashKeys);
            Class[] types1 = {String.class};
            Object[] args1 = {s};
            call(ClassesName, "initExtraArgs", types1, args1);
        }
        // The open id is read again outside the if block, because the copy above is scoped to that
        // block and does not exist when no login is present.
        String androidTempOpenId = UUtils.getAndroidTempOpenId(application);
        // The argument order differs from GroMore: the open id comes before the agreement flag
        // here. The primitive boolean type must stay in the fourth slot to match args1.
        Class[] types1 = {Application.class, String.class, String.class, boolean.class};
        Object[] args1 = {application, SDKConfig.VIVOAD_APPID, androidTempOpenId, PersistenceData.getInstance().isConfirmUserAgreement()};
        call(ClassesName, "initSdk", types1, args1);
    }

    @Override
    public void showSplashAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, sceneName};
        call(ClassesName, "showSplashAd", types, args);
    }

    @Override
    public void showBannerAds(Activity act, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        Object[] args = {act, rootLayout, onCloseClickListener, adPosition, sceneName};
        call(ClassesName, "showBannerAds", types, args);
    }

    @Override
    public void showNativeNotificationAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, sceneName};
        call(ClassesName, "showNativeNotificationAd", types, args);
    }

    @Override
    public void showInterstitialAd(Activity act) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class};
        Object[] args = {act, sceneName};
        call(ClassesName, "showInterstitialAd", types, args);
    }

    @Override
    public void showRewardVideoAd(Activity act, CompletionHandler<String> handler) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, CompletionHandler.class, String.class};
        Object[] args = {act, handler, sceneName};
        call(ClassesName, "showRewardVideoAd", types, args);
    }

    @Override
    public void preLoad(Activity act) {
        Class[] types = {Activity.class};
        Object[] args = {act};
        call(ClassesName, "preLoadAds", types, args);
    }

    @Override
    public void createNaviteAd(Activity act, String adId, int x, int y) {
        String sceneName = getSceneName(act);
        Class[] types = {Activity.class, String.class, int.class, int.class, String.class};
        Object[] args = {act, adId, x, y, sceneName};
        call(ClassesName, "createNaviteAd", types, args);
    }

}
