package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;

import java.lang.reflect.Method;

import wendu.dsbridge.CompletionHandler;

/**
 * Base of the ad backends. Each backend names its helper library's classes; every call reaches the
 * helper's static method of the same name by reflection, so a build without that library still
 * runs: a missing class or method is only logged.
 */
public class AdSdkInterfaceBase {
    static final String TAG = "AdSdkInterface";

    /** The helper library's main class. */
    protected String ClassesName;
    /** The helper library's banner class. */
    protected String BannerClassName;

    /**
     * Calls the static method of the named class whose parameter types are types, with args.
     * Returns its result, or null when the class or method is absent or the call fails.
     */
    public Object call(String className, String methodName, Class[] types, Object[] args) {
        try {
            // getMethod finds only public methods and needs the exact parameter types, e.g.
            // int.class, not Integer.class.
            Method method = Class.forName(className).getMethod(methodName, types);
            // The null receiver means the method must be static. Primitive args are unboxed from
            // the Object array.
            return method.invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A build without the helper library ends here, with only a warning.
            Log.w(TAG, "absent: " + className + "." + methodName);
        } catch (Exception e) {
            // Exceptions thrown inside the helper are caught too, so a failing helper call never
            // throws to the caller.
            Log.e(TAG, "call failed: " + className + "." + methodName, e);
        }
        return null;
    }

    public String getSceneName(Activity act) {
        // BaseActivity screens report their own scene name, and other activities fall back to the
        // class's simple name.
        if (act instanceof BaseActivity) {
            return ((BaseActivity) act).getSceneName();
        }
        return act.getClass().getSimpleName();
    }

    public boolean isScreenLandscape(Activity act) {
        // Undefined and square orientations count as not landscape.
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Marks the ad SDK as started; a backend overriding this sends its helper the ids and starts
     * it after calling super.
     */
    public void initSdk(Context context) {
        // This only sets the flag; the base class starts no SDK itself.
        GameUtil.setIsAdSdkInited(true);
    }

    /**
     * The overload VivoAd and XiaomiAd override; marks the ad SDK as started.
     */
    public void initSdk(Application application) {
        GameUtil.setIsAdSdkInited(true);
    }

    public void showSplashAd(Activity act) {
        // Every show call passes the scene name last, so the helper's method must take a String as
        // its last parameter.
        call(ClassesName, "showSplashAd", new Class[]{Activity.class, String.class}, new Object[]{act, getSceneName(act)});
    }

    public void showInterstitialAd(Activity act) {
        call(ClassesName, "showInterstitialAd", new Class[]{Activity.class, String.class}, new Object[]{act, getSceneName(act)});
    }

    public void showBannerAds(Activity act, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        // The types must match the helper's signature exactly, with int.class for adPosition.
        Class[] types = {Activity.class, LinearLayout.class, View.OnClickListener.class, int.class, String.class};
        call(ClassesName, "showBannerAds", types, new Object[]{act, rootLayout, onCloseClickListener, adPosition, getSceneName(act)});
    }

    public void setBannerAgainShowTime(int time) {
        call(ClassesName, "setBannerAgainShowTime", new Class[]{int.class}, new Object[]{time});
    }

    public void showRewardVideoAd(Activity act, CompletionHandler<String> handler) {
        Class[] types = {Activity.class, CompletionHandler.class, String.class};
        call(ClassesName, "showRewardVideoAd", types, new Object[]{act, handler, getSceneName(act)});
    }

    public void showNativeNotificationAd(Activity act) {
        call(ClassesName, "showNativeNotificationAd", new Class[]{Activity.class, String.class}, new Object[]{act, getSceneName(act)});
    }

    /**
     * The helper method is looked up by this exact name, spelling included.
     */
    public void createNaviteAd(Activity act, String adId, int x, int y) {
        Class[] types = {Activity.class, String.class, int.class, int.class, String.class};
        call(ClassesName, "createNaviteAd", types, new Object[]{act, adId, x, y, getSceneName(act)});
    }

    public void loadNaviteAd(Activity act, String adId) {
        Class[] types = {Activity.class, String.class, String.class};
        call(ClassesName, "loadNaviteAd", types, new Object[]{act, adId, getSceneName(act)});
    }

    public void updateNaviteAd(String adId, int x, int y) {
        // Unlike the create and load calls, this one passes no activity and no scene name.
        call(ClassesName, "updateNaviteAd", new Class[]{String.class, int.class, int.class}, new Object[]{adId, x, y});
    }

    public void setNaviteAdOnError(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnError", new Class[]{String.class, CompletionHandler.class}, new Object[]{adId, handler});
    }

    public void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnLoad", new Class[]{String.class, CompletionHandler.class}, new Object[]{adId, handler});
    }

    public void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler) {
        call(ClassesName, "setNaviteAdOnDestory", new Class[]{String.class, CompletionHandler.class}, new Object[]{adId, handler});
    }

    public void nativeAdShow(String adId) {
        call(ClassesName, "nativeAdShow", new Class[]{String.class}, new Object[]{adId});
    }

    public void nativeAdHide(String adId) {
        call(ClassesName, "nativeAdHide", new Class[]{String.class}, new Object[]{adId});
    }

    public void destoryNativeAd(String adId) {
        call(ClassesName, "destoryNativeAd", new Class[]{String.class}, new Object[]{adId});
    }

    public void preLoad(Activity act) {
        call(ClassesName, "preLoad", new Class[]{Activity.class, String.class}, new Object[]{act, getSceneName(act)});
    }
}
