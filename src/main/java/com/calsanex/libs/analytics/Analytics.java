package com.calsanex.libs.analytics;

import android.util.Log;

/**
 * Ad events of the game analytics: each is one line "Ad:<action>:<type>:<scene>[:<msg>]" in the
 * "Analytics" log.
 */
public class Analytics {
    static final String TAG = "Analytics";

    /**
     * Passing a null message leaves out the trailing ":<msg>" part.
     */
    public static void addAdEvent(YAdAction action, YAdType type, String sceneName) {
        addAdEvent(action, type, sceneName, null);
    }

    public static void addAdEvent(YAdAction action, YAdType type, String sceneName, String msg) {
        // Enums print their names. Example: "Ad:Show:Banner:menu", or
        // "Ad:Error:Native:menu:<error>" when msg is given.
        String event = "Ad:" + action + ":" + type + ":" + sceneName;
        if (msg != null) {
            event += ":" + msg;
        }
        Log.i(TAG, event);
    }
}
