/*
 * Builds a program's stream data from one JSON object. fromJson copies the id, title, bitrate,
 * quality and flags, fills the four single stream URLs, and turns each non-empty entry of the urls
 * array into a StreamUrl. It then calls fillStreamTags. That gives each stream with a non-empty
 * URL a tag made from its kind and the program bitrate, and copies that bitrate onto it; the two
 * real streams are also marked real. Streams with empty URLs keep a null tag and zero bitrate.
 */
package com.selnofen;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StreamInfo implements Serializable {
    /** 节目id */
    public long programId;
    /** 节目名称 */
    public String title;
    /** 当前节目的流的码率 */
    public int bitrate;
    /** p2p流 */
    public StreamUrl p2pStream = new StreamUrl();
    /** 新p2p流 */
    public StreamUrl newP2pStream = new StreamUrl();
    /** 真直播p2p流 */
    public StreamUrl realP2pStream = new StreamUrl();
    /** 真直播源流 */
    public StreamUrl realStream = new StreamUrl();
    /** 流地址列表 */
    public List<StreamUrl> urls;
    /** 频道画质 */
    public int quality;
    /** 是否vip频道 */
    public boolean vipOnly;
    /** 是否是分享资源 */
    public boolean sharable;

    /**
     * 填充一下流分组标签
     */
    private void fillStreamTags() {
        if (!TextUtils.isEmpty(p2pStream.url)) {
            // With bitrate 800 a set p2p URL gets the tag p2p_800; the other kinds follow the same
            // pattern with their own prefix.
            p2pStream.tag = "p2p_" + bitrate;
            p2pStream.bitrate = bitrate;
        }
        if (!TextUtils.isEmpty(newP2pStream.url)) {
            newP2pStream.tag = "new_p2p_" + bitrate;
            newP2pStream.bitrate = bitrate;
        }
        if (!TextUtils.isEmpty(realP2pStream.url)) {
            realP2pStream.tag = "real_p2p_" + bitrate;
            realP2pStream.bitrate = bitrate;
            realP2pStream.real = true;
        }
        if (!TextUtils.isEmpty(realStream.url)) {
            realStream.tag = "real_" + bitrate;
            realStream.bitrate = bitrate;
            realStream.real = true;
        }
        if (urls != null && urls.size() > 0) {
            for (StreamUrl url : urls) {
                if (!TextUtils.isEmpty(url.url)) {
                    // Every list entry gets the same tag, for example m3u8_800, so list streams
                    // are grouped together rather than told apart.
                    url.tag = "m3u8_" + bitrate;
                    url.bitrate = bitrate;
                }
            }
        }
    }

    /**
     * 解析json对象，生成StreamInfo对象
     * @param json 解析对象
     * @return StreamInfo
     */
    public static StreamInfo fromJson(JSONObject json) {
        StreamInfo info = new StreamInfo();
        info.programId = json.optLong("id");
        info.title = json.optString("title");
        info.bitrate = json.optInt("bitrate");
        // optString yields an empty string rather than null for a missing key, which is why
        // fillStreamTags tests with isEmpty.
        info.p2pStream.url = json.optString("p2p_url");
        info.newP2pStream.url = json.optString("new_p2p_url3");
        info.realStream.url = json.optString("real_url");
        info.realP2pStream.url = json.optString("real_p2p_url");
        info.quality = json.optInt("quality");
        info.vipOnly = json.optBoolean("vip_only");
        info.sharable = json.optBoolean("sharable");

        JSONArray arr = json.optJSONArray("urls");
        // Without a urls array the list stays null rather than empty, so callers must check for
        // null as well as size.
        if (arr != null) {
            info.urls = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // Empty entries are skipped, so the list may be shorter than the array.
                if (!TextUtils.isEmpty(arr.optString(i))) {
                    StreamUrl url = new StreamUrl();
                    url.url = arr.optString(i);
                    info.urls.add(url);
                }
            }
        }

        info.fillStreamTags();
        return info;
    }

    /**
     * One playable address, with the grouping tag, bitrate and real flag that fillStreamTags sets.
     */
    public static final class StreamUrl implements Serializable {
        public boolean real = false;
        public String url;
        public String tag;
        public int bitrate;

    }
}
