package com.seltara.ad.protocol;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * The ad server's answer to an ad config fetch: err_code and the config in data.
 */
public class RspAdUpdate {
    private int err_code;
    private AdBeanX data;

    /**
     * Reads the answer from its body (JSON, UTF-8).
     */
    public static RspAdUpdate parseFrom(byte[] bytes) {
        return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), RspAdUpdate.class);
    }

    public int getErr_code() {
        return err_code;
    }

    public AdBeanX getData() {
        return data;
    }

    public void setData(AdBeanX data) {
        this.data = data;
    }
}
