/*
 * Detects which optional third-party SDKs were packaged by trying to load a known helper class for
 * each. When an OPPO SDK is found, it also gates startup on runtime permissions.
 * checkAndRequestPermissions either runs the caller's callback at once or asks Android for the
 * missing permissions; in the second case the callback is not run here.
 */
package org.cocos2dx.javascript.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class SdkManager {

    static SdkManager sm_Instance;


    /**
     * Android passes this same code back to the activity's onRequestPermissionsResult, so that
     * reply can be matched to this request.
     */
    private final static int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Reused between calls and cleared at the start of each check, so it holds only the
     * permissions found missing on the latest call.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    public static  SdkManager getInstance() {
        if (sm_Instance == null) {
            sm_Instance = new SdkManager();
        }
        return sm_Instance;
    }

    // 通过类名判断对应的SDK是否已集成
    boolean isHasSdk(String className) {
        try {
            // Class.forName throws ClassNotFoundException instead of returning null when the class
            // is absent, so the catch yields false; when found, it also runs the class's static
            // initializer.
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;

    }

    public boolean isOPPOGameSdk(){
        return isHasSdk("com.calsanex.lib.oppogame.OPPOGameSdkHelper");
    }

    public boolean isOPPOAd(){
        return isHasSdk("com.calsanex.oppo_ad.OPPOAdHeloer");
    }
    public boolean isAdScope(){
        return isHasSdk("com.calsanex.libs.adhub.AdHubsHelper");
    }
    public boolean isVivoAd(){
        return isHasSdk("com.calsanex.libs.vivoad.VivoAdHelper");
    }
    public boolean isATAd(){
        return isHasSdk("com.calsanex.libs.ads.AdsHelper");
    }
    public boolean isGromoreAd() { return isHasSdk("com.calsanex.libs.gromoread.GromoreAdHelper"); }
    public boolean isXiaomiAd() { return isHasSdk("com.calsanex.libs.xiaomiad.XiaomiAdHelper"); }
    public boolean needTTMonitorSdk() { return isHasSdk("com.calsanex.libs.ttmonitor.TTInit"); }

    //  是否为 Momoyu 渠道
    public boolean isMomoyuChannel() {
            // True only when CHANNEL_ is null or empty; with the current "ty" it is false.
            return TextUtils.isEmpty(SDKConfig.CHANNEL_);
    }

    public String getUseAdSdkName(){
        // Checks run in a fixed order and the first hit wins: if both the TopOn and GroMore
        // helpers are present, this returns "TopOn".
        if (isATAd())
            return "TopOn";
        if (isGromoreAd())
            return "穿山甲聚合";
        if (isVivoAd())
            return "VivoAd";
        if (isOPPOAd())
            return "OPPOAd";
        if (isAdScope())
            return "adscope";
        if (isXiaomiAd())
            return "MIAD";
        return "未知类型 or 不存在广告";
    }

    public boolean isNeedGetPermissions() {

        return isOPPOGameSdk() || isOPPOAd();
    }

    public void checkAndRequestPermissions(Activity activity, Runnable callback) {

        // With neither OPPO helper present, no permission is checked and the callback runs at once
        // on the calling thread.
        if (!isOPPOGameSdk() && !isOPPOAd()) {
            callback.run();
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mNeedRequestPMSList.clear();
        for (String str : list) {
            if (ActivityCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(str);
            }
        }

        // Example: READ_PHONE_STATE granted but WRITE_EXTERNAL_STORAGE not gives a one-element
        // array; the system dialog is shown and the callback is not invoked from this method.
        if (mNeedRequestPMSList.size() > 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
        } else {
            callback.run();
        }

    }

}
