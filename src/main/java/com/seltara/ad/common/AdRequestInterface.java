package com.seltara.ad.common;

/**
 * How an AdEvent (one platform's request of a placement) reports back to its AdRequest, which
 * tries the platforms one after another.
 */
public interface AdRequestInterface {
    /** Whether the answer of this request index is still awaited. */
    boolean isValid(int index);

    void onSucceed(int index);

    void onFail(int index);

    /** Moves on to the platform after this index. */
    void requestNextAd(int index);
}
