// Stand-in for the Gromore ad SDK: how a splash ad is asked for.
package com.bytedance.msdk.api.v2.slot;

/**
 * These settings are only stored in this stub, and none of them changes loading. Unlike the SDK's
 * timeout, this one never fires onAdLoadTimeout.
 */
public class GMAdSlotSplash {
    public int width, height, timeOut, splashButtonType, downloadType;
    public boolean preLoad;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            slot.preLoad = preLoad;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return this;
        }

        public Builder setSplashButtonType(int type) {
            slot.splashButtonType = type;
            return this;
        }

        public Builder setDownloadType(int type) {
            slot.downloadType = type;
            return this;
        }

        public GMAdSlotSplash build() {
            return slot;
        }
    }
}
