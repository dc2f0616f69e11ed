// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: the video settings of
// an ad; the plain ads are images, so they change nothing.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static final class AutoPlayPolicy {
        public static final int ALWAYS = 1;
    }

    public static final class Builder {
        public Builder setAutoPlayMuted(boolean muted) { return this; }

        public Builder setAutoPlayPolicy(int policy) { return this; }

        public Builder setEnableDetailPage(boolean enable) { return this; }

        public Builder setEnableUserControl(boolean enable) { return this; }

        public Builder setNeedCoverImage(boolean need) { return this; }

        public VideoOption build() { return new VideoOption(); }
    }
}
