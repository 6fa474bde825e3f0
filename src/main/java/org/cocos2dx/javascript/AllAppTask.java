package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calsanex.libs.tenjin.InitHelper;
import com.calsanex.libs.ttmonitor.TTInit;
import com.example.littleGame.service.MusicService;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;

/**
 * App-wide start and end: what may only start once the user agreement is accepted, and what the
 * app leaves running when the user quits.
 */
public class AllAppTask {
    /**
     * Set before any SDK starts and kept for the life of the process, so later calls do nothing.
     */
    private static boolean sStarted = false;

    /**
     * Starts the ad backend, the TT monitor (when bundled) and Tenjin, once per process.
     */
    public static void InitAdSkdAfterXieyi(Activity activity) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        Context app = activity.getApplicationContext();
        // The ad backend gets the activity, while TT and Tenjin get the application context.
        AdSdkInterfaceManager.getInstance().initSdk(activity);
        if (SdkManager.getInstance().needTTMonitorSdk()) {
            TTInit.initSdk(app, SDKConfig.TT_SPREAD_ID_, SDKConfig.TT_CHANNEL_, false);
            TTInit.Start();
        }
        InitHelper.Init(app, SDKConfig.TENJIN_API_KEY);
    }

    /**
     * Stops the music service and removes its notification.
     */
    public static void onAppExit(Activity activity) {
        // cancelAll removes every notification this app posted, not only the music one.
        activity.stopService(new Intent(activity, MusicService.class));
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
