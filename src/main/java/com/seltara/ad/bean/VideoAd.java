/*
 * Plain public-field holder for one video ad's URLs, app details and ids; it has no logic, so
 * callers read and write the fields directly.
 */
package com.seltara.ad.bean;

import java.util.ArrayList;

public class VideoAd {
    public String videoUrl;

    public ArrayList<String> click_url;

    public String clickUrl;

    public String hitDesc;

    public boolean isAppCancelable;

    public String appName;

    public String deepLink;

    public String orderId;

    public int ad_id;

    public int unit_id;

    public int locationType;
}
