// Stand-in for the Gromore ad SDK: initialisation. Ads load only after a successful initialize
// (an app id is required).
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

public class GMMediationAdSdk {
    private static GMAdConfig config;

    public static synchronized boolean initialize(Context context, GMAdConfig adConfig) {
        if (adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
            Log.e("GMMediationAdSdk", "initialize: app id is required");
            return false;
        }
        config = adConfig;
        Log.i("GMMediationAdSdk", "initialized app " + adConfig.appId + " (" + adConfig.appName + ") for "
                + context.getPackageName() + ", privacy agreed: " + adConfig.privacyAgreed);
        return true;
    }

    public static synchronized boolean isInitSuccess() {
        return config != null;
    }
}
