/*
 * Starts Tenjin tracking: it gets the SDK instance for the key, sets the app store type to
 * "other", then connects.
 */
package com.calsanex.libs.tenjin;

import android.content.Context;

import com.tenjin.android.TenjinSDK;

public class InitHelper {
    public static void Init(Context context, String apiKey) {
        TenjinSDK tenjinSDK = TenjinSDK.getInstance(context, apiKey);
        tenjinSDK.setAppStore(TenjinSDK.AppStoreType.other);
        // 启动强制接口，开始数据收集。
        tenjinSDK.connect();
    }
}
