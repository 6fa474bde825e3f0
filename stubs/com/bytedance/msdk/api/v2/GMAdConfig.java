// Stand-in for the Gromore ad SDK: the settings GMMediationAdSdk.initialize takes.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    final String appId;
    final String appName;
    final String publisherDid;
    final boolean privacyAgreed;

    private GMAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        publisherDid = b.publisherDid;
        privacyAgreed = b.privacyAgreed;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String publisherDid;
        private boolean privacyAgreed;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            this.publisherDid = publisherDid;
            return this;
        }

        public Builder setPrivacyAgreed(boolean privacyAgreed) {
            this.privacyAgreed = privacyAgreed;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
