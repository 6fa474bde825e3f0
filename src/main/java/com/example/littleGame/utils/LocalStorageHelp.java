package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A page's local storage: string values kept per app and user in their own SharedPreferences
 * file, so they survive a restart of the app. A missing key reads as "".
 */
public class LocalStorageHelp {
    private final SharedPreferences mPreferences;

    private LocalStorageHelp(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static LocalStorageHelp getInstance(Context context, String appId, String userId) {
        // Each app and user gets its own file, e.g. app "7" and user "u1" give localStorage_7_u1.
        String name = "localStorage_" + appId + "_" + userId;
        return new LocalStorageHelp(context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getItem(String key) {
        return mPreferences.getString(key, "");
    }

    public void setItem(String key, String value) {
        // commit writes synchronously, so the value is on disk when setItem returns.
        mPreferences.edit().putString(key, value).commit();
    }
}
