/*
 * Gathers device identifiers into one DeviceInfo and hands it to a callback, caching the first
 * finished result in a static field so later calls answer at once. The synchronous fields
 * (ANDROID_ID, IMEI, user agent, model, brand, OS release) are read first. The OAID comes later
 * from MiitHelper, and only its answer publishes the cache and calls the callback. Granting the
 * phone-state permission clears the cache, so the next call reads the IMEI again.
 */
package org.cocos2dx.javascript.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.calsanex.libs.oaid.MiitHelper;

import org.cocos2dx.javascript.model.DeviceInfo;

import wendu.dsbridge.CompletionHandler;

/**
 * 收集设备信息 (用户同意协议后才调用): ANDROID_ID, 有权限时的 IMEI, UA, 机型, 以及 MiitHelper 取得的 OAID
 * (设备不支持时为空). 收集一次后复用; 之后用户授予了电话权限, 下次重新收集.
 */
public class DeviceInfoCollect {

    public interface DeviceInfoCallback {
        void onResult(DeviceInfo deviceInfo);
    }

    /**
     * Shared across calls and threads, and every read and write holds the class lock; null means
     * nothing is cached yet.
     */
    private static DeviceInfo sDeviceInfo;

    public static void getDeviceInfo(Context context, final DeviceInfoCallback callback) {
        // The lock covers only the cache check, so two calls made before the first result lands
        // each run a full collection, and the later answer overwrites the cache.
        synchronized (DeviceInfoCollect.class) {
            if (sDeviceInfo != null) {
                callback.onResult(sDeviceInfo);
                return;
            }
        }
        final DeviceInfo info = new DeviceInfo();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.setAndroidid(androidId == null ? "" : androidId);
        info.setImei(getImei(context));
        info.setUa(getUA(context));
        info.setModel(Build.MODEL);
        info.setBrand(Build.BRAND);
        info.setOsVersion(Build.VERSION.RELEASE);
        // The callback is called from complete and not here, so if MiitHelper never completes, the
        // callback never runs and nothing is cached.
        new MiitHelper().getDeviceIds(context, new CompletionHandler<String>() {
            private boolean done = false;

            @Override
            public void complete(String oaid) {
                // 只交付一次
                synchronized (this) {
                    if (done) {
                        return;
                    }
                    done = true;
                }
                info.setOaid(oaid == null ? "" : oaid);
                synchronized (DeviceInfoCollect.class) {
                    sDeviceInfo = info;
                }
                callback.onResult(info);
            }

            @Override
            public void complete() {
                // A completion with no value counts as an empty OAID and still passes through the
                // done guard.
                complete("");
            }

            @Override
            public void setProgressData(String value) {
            }
        });
    }

    private static String getImei(Context context) {
        // Without READ_PHONE_STATE the IMEI is an empty string; onRequestPermissionsResult clears
        // the cache so that a later grant takes effect.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Android 10 起普通应用取不到
            return "";
        }
    }

    public static String getUA(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // The fallback is the JVM's http.agent property, which is null when unset, and then
            // the ua field is null.
            return System.getProperty("http.agent");
        }
    }

    /** 电话权限刚被授予时, 丢掉已收集的信息, 下次带上 IMEI 重新收集 */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks only as far as the shorter of the two arrays, so mismatched lengths cannot index
        // past either one; a denial or any other permission leaves the cache alone.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                synchronized (DeviceInfoCollect.class) {
                    sDeviceInfo = null;
                }
            }
        }
    }
}
