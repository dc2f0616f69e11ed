/*
 * Decodes a video ad's media details from the first object of a JSON array: type, width, height,
 * length and URL. Width and height stay strings as given, while a missing len becomes 0.
 */
package com.selnofen.sdk.base.adstarschina;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoMtr extends BaseMtr {
    public String type, width, height;
    public int length;
    public String url;
    public final static String widthKey = "w";
    public final static String heightKey = "h";
    public final static String lengthKey = "len";
    public final static String urlKey = "url";

    /**
     * Returns null for a null array or when element 0 is not an object; any later elements are
     * ignored.
     */
    public static VideoMtr parse(JSONArray pJsonArray) {
        if (null != pJsonArray) {
            JSONObject pJsonObject = pJsonArray.optJSONObject(0);
            if (null != pJsonObject) {
                VideoMtr videoMtr = new VideoMtr();
                videoMtr.type = pJsonObject.optString("type");
                videoMtr.width = pJsonObject.optString(widthKey);
                videoMtr.height = pJsonObject.optString(heightKey);
                videoMtr.length = pJsonObject.optInt(lengthKey);
                videoMtr.url = pJsonObject.optString(urlKey);
                return videoMtr;
            }
        }
        return null;
    }
}
