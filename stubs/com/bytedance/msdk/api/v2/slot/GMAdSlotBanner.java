// Stand-in for the Gromore ad SDK: how a banner ad is asked for.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    public int width, height;

    public static class Builder {
        private final GMAdSlotBanner slot = new GMAdSlotBanner();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotBanner build() {
            return slot;
        }
    }
}
