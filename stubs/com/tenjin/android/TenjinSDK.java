// Stand-in for the Tenjin attribution SDK: one instance per API key; connect() starts (here: records)
// a session for the app store set.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {
    public enum AppStoreType {googleplay, amazon, other}

    private static final Map<String, TenjinSDK> instances = new HashMap<>();
    private final Context context;
    private final String apiKey;
    private AppStoreType appStore = AppStoreType.googleplay;
    private int sessions;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("Tenjin API key is required");
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK(context, apiKey);
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public void setAppStore(AppStoreType type) {
        appStore = type == null ? AppStoreType.other : type;
    }

    /**
     * This stub only counts and logs, while the SDK's connect also reports the session to Tenjin's
     * servers.
     */
    public void connect() {
        sessions++;
        Log.i("TenjinSDK", "connect #" + sessions + " " + context.getPackageName() + " store=" + appStore);
    }
}
