/*
 * Wraps a Baidu NativeResponse and reports show and click events to AdManager using the ad and
 * unit ids from the base class.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.seltara.ad.common.AdManager;

public class BaiduAdData extends FeedsAdData {

    public NativeResponse nativeResponse;

    /**
     * Reports event 3 on every call that has a non-null view and response; unlike reportAdShown,
     * there is no once-only guard here.
     */
    @Override
    public void clickAd(View view) {
        if (view != null) {
            if (nativeResponse != null) {
                AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
            }
        }
    }

    @Override
    public void reportAdShown(View view) {
        if (view != null && !this.isReportShowEvent) {
            if (nativeResponse != null) {
                AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
                setReportShowEvent();
            }
        }
    }

    @Override
    public int getLandingType() {
        return 0;
    }
}
