/*
 * Fans each activity lifecycle event out to a list of SDKClass services held by a lazily created
 * singleton. The list stays empty until init first runs, which adds the one service this build
 * uses and then initializes every entry. Before that every forwarding method loops over nothing,
 * and calling init again initializes the same services again rather than adding more.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.javascript.service.KuaishouSDKClass;
import org.cocos2dx.javascript.service.SDKClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs this build's SDK services. They are created by the first init (after the user agreement);
 * until then the lifecycle calls reach nothing.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance;

    private final List<SDKClass> sdkClasses = new ArrayList<>();

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void setGLSurfaceView(Activity activity) {
        for (SDKClass sdk : sdkClasses) {
            sdk.setGLSurfaceView();
        }
    }

    public void init(Context context) {
        // The empty check keeps repeated init calls from adding the service twice.
        if (sdkClasses.isEmpty()) {
            sdkClasses.add(new KuaishouSDKClass());
        }
        // Runs on every init call, including repeats.
        for (SDKClass sdk : sdkClasses) {
            sdk.init(context);
        }
    }

    public void onResume() {
        // These forwarders do nothing until init has filled the list.
        for (SDKClass sdk : sdkClasses) sdk.onResume();
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) sdk.onPause();
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) sdk.onStart();
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) sdk.onStop();
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) sdk.onRestart();
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) sdk.onDestroy();
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) sdk.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) sdk.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) sdk.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) sdk.onRestoreInstanceState(savedInstanceState);
    }
}
