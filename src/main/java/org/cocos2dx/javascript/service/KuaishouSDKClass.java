/*
 * Connects Kuaishou DataAnalysis tracking to the SDKClass lifecycle. init calls super.init and
 * then starts tracking with fixed app values, and onResume and onPause report page resume and
 * pause. All other lifecycle hooks are empty.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.calsanex.ksmonitor.DataAnalysis;

public class KuaishouSDKClass extends SDKClass {

    /**
     * The tag reads "UMSDKClass" and is used only by the log in setGLSurfaceView.
     */
    private final String TAG = "UMSDKClass";
    @Override
    public void init(Context context) {
        // super.init runs before initSdk, which reads getContext().
        super.init(context);
        initSdk();
    }

    private void initSdk() {
        Log.e("KS_LOG_1.0.10", "initSdk: " );
        DataAnalysis.init(getContext(), "70774", "com.calsanex.txmeg", "ty");
    }

    @Override
    public void setGLSurfaceView() {
        Log.e(TAG, "setGLSurfaceView: ");
    }

    @Override
    public void onResume() {
        // The stored context is cast to Activity here and in onPause; a context that is not an
        // Activity would throw ClassCastException.
        DataAnalysis.onPageResume((Activity) getContext());
    }

    @Override
    public void onPause() {
        DataAnalysis.onPagePause((Activity) getContext());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
