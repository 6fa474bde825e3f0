// Stand-in for the Gromore ad SDK: how a interstitial ad is asked for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial {
    public int width, height;

    public static class Builder {
        private final GMAdSlotInterstitial slot = new GMAdSlotInterstitial();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotInterstitial build() {
            return slot;
        }
    }
}
