/*
 * Shows a house reward ad over the whole screen and ticks a visible countdown once a second. It
 * calls onReward when the count reaches zero while the ad is still attached. Closing earlier stops
 * the ticks.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A house reward ad over the whole screen with a countdown of REWARD_SECONDS: watched to the end
 * it rewards; "关闭" closes it at any time.
 */
public class RewardVideoAd extends HouseAd {
    static final int REWARD_SECONDS = 15;
    final IRewardVideoAdListener listener;
    /**
     * Counts down from REWARD_SECONDS; each tick subtracts one and shows the new value.
     */
    int secondsLeft = REWARD_SECONDS;

    public RewardVideoAd(Activity activity, IRewardVideoAdListener listener) {
        super(activity, AdHelper.AdTpe.RewardVideoAd);
        this.listener = listener;
    }

    public void show() {
        if (!build(R.id.ad_video_layout, params(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER), "关闭", listener::onAdClick, listener::onAdClose)) {
            listener.onAdFailed("no ad image " + imagePath);
            return;
        }
        frame.setBackgroundColor(Color.BLACK);
        frame.setClickable(true);
        // Passing null for onClick makes this label display-only, so tapping the number does
        // nothing.
        final TextView countdown = addButton(String.valueOf(secondsLeft), Gravity.TOP | Gravity.START, null);
        // Ticks every 1000 ms; with REWARD_SECONDS 15 the fifteenth tick takes secondsLeft to 0,
        // about 15 s after show, and calls onReward.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once "关闭" has detached the frame the loop stops here without posting again, so
                // an ad closed early never calls onReward.
                if (frame.getParent() == null) {
                    return;
                }
                secondsLeft--;
                countdown.setText(String.valueOf(secondsLeft));
                if (secondsLeft > 0) {
                    frame.postDelayed(this, 1000);
                } else {
                    // No new tick is posted after this, and the frame stays up until the user taps
                    // "关闭".
                    listener.onReward();
                }
            }
        }, 1000);
        addOverScreen();
        listener.onAdShow();
    }
}
