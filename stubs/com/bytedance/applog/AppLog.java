// Stand-in for ByteDance AppLog (the TT monitor): init keeps the config, start begins the session
// (at once when the config auto-starts); events are kept until started, then written to the log.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    private static InitConfig config;
    private static boolean started;
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void init(Context context, InitConfig initConfig) {
        if (config != null) return;
        config = initConfig;
        Log.i(TAG, "init app " + initConfig.appId + " channel " + initConfig.channel + " for " + context.getPackageName());
        if (initConfig.autoStart) start();
    }

    public static synchronized void start() {
        if (config == null || started) return;
        started = true;
        for (String e : pending) Log.i(TAG, e);
        pending.clear();
    }

    public static void onResume(Context context) {
        onEventV3("page_resume", pageParams(context));
    }

    public static void onPause(Context context) {
        onEventV3("page_pause", pageParams(context));
    }

    private static JSONObject pageParams(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("page", context.getClass().getName());
        } catch (Exception ignored) {
        }
        return o;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        String line = "event " + event + " " + (params == null ? "{}" : params.toString());
        if (started) Log.i(TAG, line);
        else pending.add(line);
    }
}
