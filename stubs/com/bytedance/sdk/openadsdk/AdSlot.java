// Stand-in for Pangle ads (com.bytedance.sdk.openadsdk), an ad service no registry serves: an ad request: the
// slot (code id), how many ads and the sizes asked.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount = 1;

    public String getCodeId() { return codeId; }

    public int getAdCount() { return adCount; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }

        public Builder setAdCount(int count) { slot.adCount = count; return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setMediaExtra(String extra) { return this; }

        public Builder setRewardName(String name) { return this; }

        public Builder setRewardAmount(int amount) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setNativeAdType(int type) { return this; }

        public Builder setIsAutoPlay(boolean auto) { return this; }

        public AdSlot build() { return slot; }
    }
}
