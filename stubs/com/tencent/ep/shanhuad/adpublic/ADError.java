// Stand-in for Tencent's shanhu ad SDK (com.tencent.ep.shanhuad), an ad service no registry serves: an ad error.
package com.tencent.ep.shanhuad.adpublic;

public class ADError {
    /** The shanhu no-fill code. */
    public static final int NO_AD = 100;
    public final int code;
    public final String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ADError{" + code + ", " + msg + "}";
    }
}
