/*
 * Wraps a JSON string as an OkHttp request body with a UTF-8 JSON content type. When no string is
 * given, the body serializes itself with fastjson, so a subclass can send its own properties.
 */
package com.galmevel.module_reportor.data.source.net.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class PostJsonBody extends RequestBody {
    private static final okhttp3.MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Charset charset = Charset.forName("UTF-8");

    private String jsonContent;

    public PostJsonBody() {
    }

    public PostJsonBody(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    /**
     * Null or empty content falls back to serializing this object, so an instance built with "" is
     * sent the same way as one built with no argument.
     */
    public String toJson() {
        if (TextUtils.isEmpty(jsonContent)) {
            return JSON.toJSONString(this);
        }
        return jsonContent;
    }

    @Override
    public okhttp3.MediaType contentType() {
        return JSON_MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The JSON is serialized afresh on every write, with the same charset that the content
        // type declares.
        byte[] content = toJson().getBytes(charset);
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        Util.checkOffsetAndCount(content.length, 0, content.length);
        sink.write(content, 0, content.length);
    }

    public static PostJsonBody createRequestBody(String jsonContent) {
        PostJsonBody postJsonBody = new PostJsonBody(jsonContent);
        return postJsonBody;
    }
}
