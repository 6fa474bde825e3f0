// Stand-in for the Kuaishou monitor module (an ad-attribution client; its source is not in this tree):
// init registers the app, page resume/pause are counted as sessions and written to the log.
package com.calsanex.ksmonitor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class DataAnalysis {
    private static final String TAG = "KsDataAnalysis";
    private static String appId;
    private static String resumedPage;
    private static int sessions;

    public static synchronized void init(Context context, String id, String packageName, String channel) {
        appId = id;
        Log.i(TAG, "init app " + id + " package " + packageName + " channel " + channel
                + (packageName.equals(context.getPackageName()) ? "" : " (package differs: " + context.getPackageName() + ")"));
    }

    public static synchronized void onPageResume(Activity activity) {
        if (appId == null) {
            Log.w(TAG, "onPageResume before init: ignored");
            return;
        }
        resumedPage = activity.getClass().getName();
        sessions++;
        Log.i(TAG, "page resume " + resumedPage + " (session " + sessions + ")");
    }

    public static synchronized void onPagePause(Activity activity) {
        if (appId == null) return;
        String page = activity.getClass().getName();
        if (page.equals(resumedPage)) resumedPage = null;
        Log.i(TAG, "page pause " + page);
    }
}
