// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: the video settings of
// an ad, kept as given.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final boolean autoPlayMuted;
    private final int autoPlayPolicy;

    private VideoOption(Builder b) {
        autoPlayMuted = b.autoPlayMuted;
        autoPlayPolicy = b.autoPlayPolicy;
    }

    public boolean getAutoPlayMuted() { return autoPlayMuted; }

    public int getAutoPlayPolicy() { return autoPlayPolicy; }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static final class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy = AutoPlayPolicy.ALWAYS;

        public Builder setAutoPlayMuted(boolean muted) { autoPlayMuted = muted; return this; }

        public Builder setAutoPlayPolicy(int policy) { autoPlayPolicy = policy; return this; }

        public Builder setDetailPageMuted(boolean muted) { return this; }

        public Builder setEnableDetailPage(boolean enable) { return this; }

        public Builder setEnableUserControl(boolean enable) { return this; }

        public Builder setNeedCoverImage(boolean need) { return this; }

        public Builder setNeedProgressBar(boolean need) { return this; }

        public VideoOption build() { return new VideoOption(this); }
    }
}
