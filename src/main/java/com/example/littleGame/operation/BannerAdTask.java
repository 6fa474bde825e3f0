/*
 * Shows the bottom banner at position 0 when the task fires. It does nothing when the screen is
 * gone, is finishing or is not a BaseActivity.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.BaseActivity;

/**
 * Shows the bottom banner once its time has come.
 */
class BannerAdTask extends Task {
    public BannerAdTask(Activity context, String taskName, long millisecond) {
        super(context, taskName, millisecond);
    }

    @Override
    public void onEvent() {
        Activity activity = getContext();
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).showBannerAd(0);
        }
    }
}
