/*
 * Gathers device and app facts for the server and wraps small platform tasks. get_android_info
 * builds a flat JSON object with fastjson from ANDROID_ID, or a stored random id when that is
 * empty, plus app, channel, package and build fields, and records the chosen id in _openid.
 * get_android_info_temp sends only the random id; the other helpers are independent of each other.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.service.SDKConfig;

public class UUtils {
    private static final String TAG = "UUtils";

    /** 当前用户的 openid, get_android_info 时取得 */
    public static String _openid;

    /**
     * 设备信息, 扁平的 JSON (HttpUtils.androidLogin 会替换其中的 "openid" 与 "}").
     * openid 为设备的 ANDROID_ID, 取不到时用临时 openid.
     */
    public static String get_android_info(Context context) {
        // Same as passing 1, so the result carries both "openid" and "androidid".
        return get_android_info(context, 1);
    }

    /** isHasOpenId 为 1 时带上 openid */
    public static String get_android_info(Context context, int isHasOpenId) {
        // ANDROID_ID can be null or empty on some devices; the stored random id is then used for
        // both fields, so the same device keeps one id across calls.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidTempOpenId(context);
        }
        // Set on every call, so readers of _openid such as LoggerSelf see the id from the latest
        // call.
        _openid = androidId;
        // LinkedHashMap keeps insertion order, so the JSON starts with openid, e.g.
        // {"openid":"x","androidid":"x","app_id":...}.
        Map<String, Object> map = new LinkedHashMap<>();
        if (isHasOpenId == 1) {
            map.put("openid", androidId);
        }
        map.put("androidid", androidId);
        putCommonInfo(context, map);
        return JSON.toJSONString(map);
    }

    /** 用户同意协议前的设备信息: 只有临时 openid, 不含设备标识 */
    public static String get_android_info_temp(Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("openid", getAndroidTempOpenId(context));
        putCommonInfo(context, map);
        return JSON.toJSONString(map);
    }

    /**
     * Fields shared by both info builders; sdk_int is written as a JSON number.
     */
    private static void putCommonInfo(Context context, Map<String, Object> map) {
        map.put("app_id", SDKConfig.APP_ID);
        map.put("channel", SDKConfig.CHANNEL_);
        map.put("package_name", context.getPackageName());
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("sdk_int", Build.VERSION.SDK_INT);
    }

    /** 本机随机生成并保存的临时 openid, 不来自设备标识 */
    public static synchronized String getAndroidTempOpenId(Context context) {
        // The id lives in the "UUtils" preferences file and survives restarts, but not clearing
        // app data or reinstalling.
        SharedPreferences sp = context.getSharedPreferences("UUtils", Context.MODE_PRIVATE);
        String id = sp.getString("temp_openid", null);
        if (id == null) {
            // Generated once as 32 hex characters, a random UUID with its dashes removed; apply
            // writes asynchronously, and synchronized stops two threads from creating different
            // ids.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("temp_openid", id).apply();
        }
        return id;
    }

    /** 设置剪贴板 */
    public static void setPtimatyClip(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("content", content));
    }

    /** 把图片复制到系统相册目录 (Pictures) 并通知媒体库, 成功返回 1, 文件不存在或失败返回 0 */
    public static int saveAlbum(Context context, String imagePath) {
        File file = new File(imagePath);
        // A missing path or a directory gives 0 before any folder is created.
        if (!file.isFile()) {
            return 0;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Keeps the source file name, so an image of the same name already in Pictures is
        // overwritten.
        File dest = new File(dir, file.getName());
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveAlbum: " + imagePath, e);
            return 0;
        }
        // Scanning makes the copy visible to gallery apps; it runs only after the copy streams are
        // closed.
        MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, null, null);
        return 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package is known; NameNotFoundException means not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkWechatIsInstall(Context context) {
        return isInstallApp(context, "com.tencent.mm");
    }

    /** 打开本应用的系统设置页, 让用户去开权限 */
    public static void OpenPermissionPage(Activity activity) {
        // If no activity handles the settings intent, the error is logged and the user stays on
        // the current screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "OpenPermissionPage: ", e);
        }
    }
}
