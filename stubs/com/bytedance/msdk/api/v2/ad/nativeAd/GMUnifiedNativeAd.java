// Stand-in for the Gromore ad SDK: loads native ads (as many as the slot's ad count).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {
    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(final GMAdSlotNative adSlot, final GMNativeAdLoadCallback callback) {
        load(new LoadResult() {
            @Override
            public void onLoaded() {
                List<GMNativeAd> ads = new ArrayList<>();
                // Only adCount is taken from the slot here, and its size is ignored.
                int count = adSlot == null ? 1 : Math.max(1, adSlot.adCount);
                for (int i = 0; i < count; i++) ads.add(new GMNativeAd(context, adUnitId, i + 1));
                if (callback != null) callback.onAdLoaded(ads);
            }

            @Override
            public void onFailed(AdError error) {
                if (callback != null) callback.onAdLoadedFail(error);
            }
        });
    }
}
