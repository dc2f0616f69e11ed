package com.seltara.ad.common;

import android.os.Handler;

/**
 * How an AdEventNew (one platform's request of a placement) reports back to its AdRequestNew.
 */
public interface AdRequestInterfaceNew {
    /** Whether the answer of this request index is still awaited. */
    boolean isValid(int index);

    void onSucceed(int index, Handler handler, AdRequestNew adRequest);

    void onFail(int index, AdRequestNew adRequest);
}
