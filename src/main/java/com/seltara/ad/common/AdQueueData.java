/*
 * Holds the state of one queued ad load: its position and priority in the server response, the
 * Handler used to load it, and a status taken from the STATUS constants.
 */
package com.seltara.ad.common;

import android.os.Handler;

public class AdQueueData {

    /**
     * Values for status. A new object starts with status 0, which equals STATUS_FAIL, until
     * setStatus runs.
     */
    public static final int STATUS_UNKOWN = -1; //未知
    public static final int STATUS_FAIL = 0; //失败
    public static final int STATUS_SUCCES = 1; //成功
    public static final int STATUS_OUT_OF_TIME = 2; //超时
    public static final int STATUS_OUT_OF_TIME_ALL_AD = 3; //所有广告都超时


    private int index;      //服务端返回数据的位置
    private int priority;   //服务端返回数据的优先级
    private Handler handler = null;//加载用的Handler
    private int status;     //请求状态
    private long onSuccesTime = 0;  //广告请求成功的时间
    private long overTime = 0;     //广告超时时间
    private int AdId;


    public void setIndex(int index) {
        this.index = index;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getIndex() {
        return index;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public Handler getHandler() {
        return handler;
    }
}
