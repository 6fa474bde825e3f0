// Stand-in for the Gromore ad SDK: the reward video. Shown, it covers the activity with a placeholder:
// a tap is a click, the reward (onRewardVerify(true)) and the close; "关闭" closes without reward.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.graphics.Color;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                if (callback != null) callback.onRewardVideoAdLoad();
            }

            @Override
            public void onFailed(AdError error) {
                if (callback != null) callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public void showRewardAd(Activity activity) {
        if (!ready || activity == null) {
            if (listener != null) listener.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NOT_READY, "reward video not loaded"));
            return;
        }
        ready = false;
        // In this stub a click grants the reward at once, while the SDK reports onRewardVerify
        // only once the video's reward condition is met, not on a click.
        cover(activity, placeholder("激励视频广告", Color.rgb(120, 60, 200), "关闭", new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) {
                    listener.onRewardClick();
                    listener.onRewardVerify(true);
                    listener.onRewardedAdClosed();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeView();
                if (listener != null) listener.onRewardedAdClosed();
            }
        }));
        if (listener != null) listener.onRewardedAdShow();
    }
}
