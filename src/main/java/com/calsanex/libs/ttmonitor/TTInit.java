/*
 * Wraps AppLog setup. initSdk builds the config and initialises AppLog without starting it, so
 * Start must be called afterwards to begin collection. onResume and onPause forward activity
 * lifecycle changes to AppLog.
 */
package com.calsanex.libs.ttmonitor;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

public class TTInit {
    public static void initSdk(Context ctx, String app_id, String channel, boolean not_request_sender) {
        InitConfig _config = new InitConfig(app_id, channel);
        _config.setUriConfig(0);
        _config.setEnablePlay(true);

        _config.setAbEnable(true);
        // Auto start is off, so nothing is collected until Start() calls AppLog.start().
        _config.setAutoStart(false);
        // The not_request_sender flag turns both IMEI and MAC collection on when true and off when
        // false.
        _config.setImeiEnable(not_request_sender);
        _config.setMacEnable(not_request_sender);

        AppLog.init(ctx, _config);
    }

    public static void Start() {
        AppLog.start();
    }

    public static void onResume(Context ctx) {
        AppLog.onResume(ctx);
    }

    public static void onPause(Context ctx) {
        AppLog.onPause(ctx);
    }
}
