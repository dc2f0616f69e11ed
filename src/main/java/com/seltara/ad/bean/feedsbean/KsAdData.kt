/*
 * Wraps a KsNativeAd as a feeds ad item that reports clicks and impressions to AdManager and
 * exposes its first image and description.
 */
package com.seltara.ad.bean.feedsbean

import android.view.View

import com.kwad.sdk.api.KsNativeAd
import com.seltara.ad.common.AdManager

class KsAdData(val ksNativeAd: KsNativeAd) : FeedsAdData() {
    override fun clickAd(view: View?) {
        if (view != null) {
            // 3: click event
            AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId)
        }
    }

    override fun reportAdShown(view: View?) {
        // A null view, or an impression already marked as reported, skips the report.
        if (view != null && !isReportShowEvent) {
            // 2: impression event
            AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId)
            setReportShowEvent()
        }
    }

    override fun getImage(): String? {
        // A null or empty image list gives no image.
        return if (ksNativeAd.imageList == null || ksNativeAd.imageList.isEmpty()) {
            null
        } else ksNativeAd.imageList[0].imageUrl
    }

    override fun getContent(): String? {
        return ksNativeAd.adDescription
    }
}
