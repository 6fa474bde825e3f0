/*
 * Base for one SDK service that gets a context once through init and then each activity lifecycle
 * event forwarded to it. Subclasses must implement every hook, even as an empty body, and can read
 * the stored context back through getContext.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * One SDK service run by SDKWrapper: it gets the context in init and every lifecycle call the
 * game screens forward.
 */
public abstract class SDKClass {
    /**
     * Null until init runs, so getContext called earlier returns null.
     */
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void setGLSurfaceView();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onNewIntent(Intent intent);

    public abstract void onBackPressed();

    public abstract void onStop();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
