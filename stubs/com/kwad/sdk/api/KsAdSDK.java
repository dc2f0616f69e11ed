// Stand-in for Kuaishou ads (com.kwad.sdk), an ad service no registry serves: the SDK's entry, which
// hands out the ad loader.
package com.kwad.sdk.api;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
