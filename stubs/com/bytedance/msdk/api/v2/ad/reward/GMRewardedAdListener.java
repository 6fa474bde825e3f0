// Stand-in for the Gromore ad SDK: what a shown reward video reports.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError adError);

    void onRewardClick();

    void onRewardVerify(boolean rewardVerify);

    void onRewardedAdClosed();
}
