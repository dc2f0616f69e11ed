/*
 * Holds one ad decoded from a JSON object: its type, two string fields, optional media details and
 * tracking URLs grouped by event name. parse fills these with the org.json opt getters, so missing
 * keys become empty strings or null arrays rather than exceptions.
 */
package com.selnofen.sdk.base.adstarschina;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdChinaAd {
    public String type;
    public String cu;
    public String btu;
    public BaseMtr mtr;
    /**
     * Maps each event name to its non-empty URLs; it is created in the constructor, so it is never
     * null even when the JSON has no tracking entries.
     */
    public HashMap<String, ArrayList<String>> trackingUrls;
    public static String typeKey = "type";
    public static String cuKey = "cu";
    public static String btuKey = "btu";
    public static String mtrKey = "mtr";
    public static String trackingKey = "tracking";
    public static String etKey = "et";
    public static String tkuKey = "tku";
    public static String vdoKey = "vdo";
    public static String prvdKey = "prvd";

    public AdChinaAd() {
        trackingUrls = new HashMap<String, ArrayList<String>>();
    }

    /**
     * Returns null only for a null object; otherwise it returns an ad whose fields may be empty.
     */
    public static AdChinaAd parse(JSONObject obj) {
        if (null != obj) {
            AdChinaAd ad = new AdChinaAd();
            ad.type = obj.optString(typeKey);
            ad.cu = obj.optString(cuKey);
            ad.btu = obj.optString(btuKey);
            // Media details are decoded only for the types vdo or prvd, compared ignoring case;
            // any other type leaves mtr null.
            if (vdoKey.equalsIgnoreCase(ad.type) || prvdKey.equalsIgnoreCase(ad.type)) {
                JSONArray jsonArray = obj.optJSONArray(mtrKey);
                ad.mtr = VideoMtr.parse(jsonArray);
            }
            JSONArray trackingUrlsJsonArray = obj.optJSONArray(trackingKey);//tracking;
            if (null != trackingUrlsJsonArray) {
                for (int i = 0; i < trackingUrlsJsonArray.length(); i++) {
                    JSONObject trackingObject = trackingUrlsJsonArray.optJSONObject(i);
                    if (null != trackingObject) {
                        String et = trackingObject.optString(etKey);
                        JSONArray tkuJsonArray = trackingObject.optJSONArray(tkuKey);
                        // Entries with an empty event name or no URL array are skipped, blank URLs
                        // inside an array are dropped, and an event whose URLs are all blank is
                        // left out. Because put replaces, two entries for the same event keep only
                        // the later list.
                        if (!TextUtils.isEmpty(et) && null != tkuJsonArray && tkuJsonArray.length() > 0) {
                            ArrayList<String> tkuUrlArray = new ArrayList<String>();
                            for (int j = 0; j < tkuJsonArray.length(); j++) {
                                String tku = tkuJsonArray.optString(j);
                                if (!TextUtils.isEmpty(tku)) {
                                    tkuUrlArray.add(tku);
                                }
                            }
                            if (tkuUrlArray.size() > 0) {
                                ad.trackingUrls.put(et, tkuUrlArray);
                            }
                        }
                    }
                }
            }
            return ad;
        }
        return null;

    }
}
