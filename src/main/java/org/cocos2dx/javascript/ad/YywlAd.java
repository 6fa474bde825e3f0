/*
 * Adapts AdHelper to AdSdkInterfaceBase. The constructor sets up the SDK with an id read through
 * UUtils plus the configured app and channel ids, then loads the ad config with the persisted
 * context. Splash and banner requests go straight to AdHelper, and the reward video sends its
 * result back through a dsbridge CompletionHandler as a string. The interstitial, native
 * notification and native ad methods do nothing.
 */
package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.UUtils;
import com.calsanex.libs.adexternal.AdHelper;
import com.calsanex.libs.adexternal.IRewardVideoAdListener;
import com.calsanex.libs.adexternal.ISplashAdListener;

import org.cocos2dx.javascript.service.SDKConfig;

import wendu.dsbridge.CompletionHandler;

public class YywlAd extends AdSdkInterfaceBase {


    public YywlAd() {
        // The flag is set before AdHelper.init and loadAdConfig run.
        GameUtil.setIsAdSdkInited(true);
        Context context = PersistenceData.getInstance().getContext();

        String androidID = UUtils.getAndroidTempOpenId(context);

        AdHelper.init(androidID, SDKConfig.APP_ID, SDKConfig.CHANNEL_);
        AdHelper.loadAdConfig(context);
    }

    @Override
    public void showSplashAd(Activity ctx) {
        // Every listener callback is empty, so the caller hears nothing about failure, dismissal,
        // clicks or display.
        AdHelper.showSplashAd(ctx, new ISplashAdListener() {
            @Override
            public void onAdFailed(String errorMsg) {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShow(String id) {

            }
        });
    }
    /**
     * Result of the current reward video. It stays -1 unless onReward sets it to 1, and it is
     * shared between calls, so each call resets it first.
     */
    int code=-1;
    @Override
    public void showRewardVideoAd(Activity ctx, final CompletionHandler<String> handler) {
          code = -1;
        AdHelper.showRewardVideoAd(ctx, new IRewardVideoAdListener() {
            @Override
            public void onReward() {
                // Only records the reward; the handler is called later, on close, so a reward
                // followed by a close reports "1".
                code = 1;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String errorMsg) {
                // Reports the current code, which stays "-1" unless onReward ran first.
                handler.complete("" + code);
            }

            @Override
            public void onAdClose() {
                // Reports "1" or "-1" when the ad closes, or "-1" when it fails to show.
                handler.complete("" + code);
            }

            @Override
            public void onAdClick() {

            }
        });

    }



    /**
     * Empty: no interstitial is shown and the caller gets no callback.
     */
    @Override
    public void showInterstitialAd(Activity ctx) {

    }

    /**
     * Only ctx and the container are passed on, while onCloseClickListener and adPosition are
     * ignored.
     */
    @Override
    public void showBannerAds(Activity ctx, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        AdHelper.showBannerAd(ctx, rootLayout);
    }

    @Override
    public void showNativeNotificationAd(Activity ctx) {

    }

    @Override
    public void createNaviteAd(Activity ctx, String adId, int x, int y) {

    }
}
