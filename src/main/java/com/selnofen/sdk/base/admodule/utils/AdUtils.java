package com.selnofen.sdk.base.admodule.utils;

import com.galmevel.common.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {

    /**
     * Reports an ad the app offered (e.g. the guide's app to install) as one analytics event: the
     * caller's params plus the ad unit's stats params, given as "key=value&key=value".
     */
    public static void report(Map<String, String> params, String statsParams) {
        Map<String, String> event = new HashMap<>(params);
        for (String pair : statsParams.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                event.put(pair.substring(0, split), pair.substring(split + 1));
            }
        }
        MobclickAgent.onEvent(BaseApplication.getAppContext(), "ad_report", event);
    }
}
