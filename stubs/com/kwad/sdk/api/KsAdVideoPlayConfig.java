// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: how a native video ad plays.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) { return this; }

        public Builder dataFlowAutoStart(boolean start) { return this; }

        public KsAdVideoPlayConfig build() { return new KsAdVideoPlayConfig(); }
    }
}
