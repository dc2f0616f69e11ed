// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: a request's parameters.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static final int DOWNLOAD_APP_CONFIRM_ONLY_MOBILE = 1;
    public static final int DOWNLOAD_APP_CONFIRM_ALWAYS = 2;
    public static final int DOWNLOAD_APP_CONFIRM_NEVER = 3;
    private int width;
    private int height;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public static class Builder {
        private final RequestParameters p = new RequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) { return this; }

        public Builder setWidth(int width) { p.width = width; return this; }

        public Builder setHeight(int height) { p.height = height; return this; }

        public Builder addExtra(String key, String value) { return this; }

        public RequestParameters build() { return p; }
    }
}
