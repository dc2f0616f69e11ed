/*
 * Parses a program list response whose data field is either an array of program objects or a
 * single object. It produces StreamInfo entries in array order, and the list stays empty when data
 * is neither.
 */
package com.selnofen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StreamListResponse implements Serializable {
    public List<StreamInfo> programs = new ArrayList<>();

    /**
     * 通过json创建程序信息
     * @param json json数据
     * @return StreamListResponse
     * @throws JSONException
     */
    public static StreamListResponse fromJson(JSONObject json) throws JSONException {
        StreamListResponse response = new StreamListResponse();
        JSONArray programs = json.optJSONArray("data");
        if (programs != null) {
            for (int i = 0; i < programs.length(); i++) {
                // optJSONObject returns null for an element that is not an object;
                // StreamInfo.fromJson then throws NullPointerException rather than JSONException.
                StreamInfo info = StreamInfo.fromJson(programs.optJSONObject(i));
                response.programs.add(info);
            }
        } else if (json.optJSONObject("data") != null) {
            StreamInfo info = StreamInfo.fromJson(json.optJSONObject("data"));
            response.programs.add(info);
        }

        return response;
    }
}
