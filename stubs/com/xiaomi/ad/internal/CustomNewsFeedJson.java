// Stand-in for Xiaomi ads (com.xiaomi.ad), an ad service no registry serves: the app's own layout for
// a feed ad and the ids of the views the SDK fills.
package com.xiaomi.ad.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CustomNewsFeedJson {
    private final JSONObject json = new JSONObject();

    public JSONObject toJsonObject() {
        return json;
    }

    public static class Builder {
        private final CustomNewsFeedJson result = new CustomNewsFeedJson();

        public Builder(int type) {
            put("type", type);
        }

        private Builder put(String key, Object value) {
            try {
                result.json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setLayoutId(int id) { return put("layoutId", id); }

        public Builder setTitleId(int id) { return put("titleId", id); }

        public Builder setSumaryId(int id) { return put("summaryId", id); }

        public Builder setBigImageIds(List<Integer> ids) { return put("bigImageIds", new JSONArray(ids)); }

        public Builder setPopularizeId(int id) { return put("popularizeId", id); }

        public Builder setInstallId(int id) { return put("installId", id); }

        public Builder setIsInstallApp(boolean install) { return put("isInstallApp", install); }

        public CustomNewsFeedJson build() { return result; }
    }
}
