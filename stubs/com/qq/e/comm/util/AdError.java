// Stand-in for Tencent GDT ads (com.qq.e), an ad service no registry serves: an ad error.
package com.qq.e.comm.util;

public class AdError {
    /** GDT's no-fill code. */
    public static final int NO_AD = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "no ad for an empty position id");
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }
}
