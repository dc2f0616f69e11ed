package com.evralix.livetv.model.dom;

/**
 * The server's reply envelope: code 200 on success, content is the message, data the payload.
 */
public class MyBaseDom<T> {
    private int code;
    private String content;
    private T data;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public T getData() {
        return data;
    }
}
