/*
 * Callbacks for a house reward ad, including onReward once its countdown ends.
 */
package com.calsanex.libs.adexternal;

public interface IRewardVideoAdListener {
    void onReward();

    void onAdShow();

    void onAdFailed(String errorMsg);

    void onAdClose();

    void onAdClick();
}
