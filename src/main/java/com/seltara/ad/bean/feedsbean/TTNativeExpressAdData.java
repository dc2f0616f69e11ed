/*
 * Wraps a TTNativeExpressAd as a feed ad and, for a non-null view, reports clicks and a shown
 * event through AdManager using the inherited ad and unit ids.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.seltara.ad.common.AdManager;

/**
 * 穿山甲广告Data（信息流）
 * 
 */
public class TTNativeExpressAdData extends FeedsAdData {

	private TTNativeExpressAd mTTFeedAd;

	public TTNativeExpressAdData(TTNativeExpressAd ad) {
		mTTFeedAd = ad;
	}

	public TTNativeExpressAd getTTFeedAd() {
		return mTTFeedAd;
	}

	public void setTTFeedAd(TTNativeExpressAd mTTFeedAd) {
		this.mTTFeedAd = mTTFeedAd;
	}

	@Override
	public void clickAd(View clickView) {
		if (clickView != null) {
			AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
		}
	}

	@Override
	public void reportAdShown(View renderView) {
		// Setting the report flag right after sending keeps repeated render calls from reporting
		// the shown event more than once.
		if (renderView != null && !isReportShowEvent) {
			AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
			setReportShowEvent();
		}
	}

}
