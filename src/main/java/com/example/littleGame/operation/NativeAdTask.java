package com.example.littleGame.operation;

import android.app.Activity;

/**
 * Creates the native ad once its time has come.
 */
class NativeAdTask extends Task {
    public NativeAdTask(Activity context, String taskName, long millisecond) {
        super(context, taskName, millisecond);
    }

    @Override
    public void onEvent() {
        // getContext may be null here if the activity was collected.
        AdsCreteHelper.createNativeAd(getContext());
    }
}
