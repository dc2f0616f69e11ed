package com.evralix.livetv.model.dom;

/**
 * Reply of the RetrofitService call that returns it; its fields come with the screens that read
 * them.
 */
public class LiveStreamListResp {
    private int code;

    public int getCode() {
        return code;
    }
}
