// Stand-in for Baidu ads (com.baidu.mobads.sdk.api), an ad service no registry serves: what hears a banner ad.
package com.baidu.mobads.sdk.api;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView view);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    default void onAdClose(JSONObject info) {
    }
}
