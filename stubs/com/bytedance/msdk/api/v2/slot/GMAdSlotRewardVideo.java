// Stand-in for the Gromore ad SDK: how a reward ad is asked for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public int width, height;

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return slot;
        }
    }
}
