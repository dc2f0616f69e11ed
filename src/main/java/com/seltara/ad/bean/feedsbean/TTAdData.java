/*
 * Wraps a TTFeedAd, copying its title, description and first image URL at construction. It reports
 * shows once, and reports clicks on every call that has a non-null view.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.seltara.ad.common.AdManager;

public class TTAdData extends FeedsAdData {
    private TTFeedAd mTTFeedAd;

    public TTAdData(TTFeedAd ad){
        mTTFeedAd = ad;
        mTitle = ad.getTitle();
        mContent = ad.getDescription();
        // Any exception, such as a null or empty image list, is swallowed and leaves mImage null;
        // ad itself must be non-null.
        try {
            mImage = ad.getImageList().get(0).getImageUrl();
        }catch (Exception ignored){}
    }

    public TTFeedAd getTTFeedAd() {
        return mTTFeedAd;
    }

    public void setTTFeedAd(TTFeedAd ttFeedAd) {
        this.mTTFeedAd = ttFeedAd;
    }

    @Override
    public void clickAd(View view) {
        if (view != null) {
            AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
        }
    }

    @Override
    public void reportAdShown(View view) {
        if (view != null && !this.isReportShowEvent) {
            AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
            setReportShowEvent();
        }
    }
}
