package com.evralix.livetv.model.dom;

/**
 * Reply of the RetrofitService call that returns it; its fields come with the screens that read
 * them.
 */
public class VideoCurrentDom {
    private int code;
    private VideoEpgListDom.DataBean.EpgBean data;

    public int getCode() {
        return code;
    }

    public VideoEpgListDom.DataBean.EpgBean getData() {
        return data;
    }
}
