/*
 * Shows an image ad described entirely by the ad item's action, with no outside request. A missing
 * action or image URL reports type 5 and switches away. Otherwise it reports 4 and 2, shows the
 * image, starts the 30-second auto-close, adds the close button and pings showReportUrl if
 * present. A click reports type 3 and pings clickReportUrl. It then opens targetUrl for action
 * type 1 or downloads it for type 2.
 */
package com.selnofen;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public final class CusromadAdView extends BaseAdView {

	public CusromadAdView(Context context, Handler handler, View root) {
		super(context, handler, root);
	}

	@Override
	public final void showAd(final AdPayload.AdPage.AdGroup.AdItem adItem) {
		Logger2.debug("cusromad_sdk", "addPreinsertAd");

		reportAdEvent(adItem, 1);
		final AdPayload.AdPage.AdGroup.AdItem.AdAction action = adItem.action;

		if (action == null || action.imageUrl == null) {
			reportAdEvent(adItem, 5);
			notifyPreinsertSwitch();
			return;
		}
		reportAdEvent(adItem, 4);
		addBannerContainer();

		ImageView adImage = new ImageView(context);
		DataSourceOrigin.with(context).load(action.imageUrl).into(adImage, null);
		bannerContainer.addView(adImage);
		bannerContainer.setVisibility(View.VISIBLE);

		reportAdEvent(adItem, 2);
		handler.postDelayed(closeAdRunnable, 30 * 1000);

		addCloseButton();
		if (action.showReportUrl != null) {
			reportAdData(action.showReportUrl);
		}

		adImage.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				reportAdEvent(adItem, 3);
				if (action.clickReportUrl != null) {
					reportAdData(action.clickReportUrl);
				}

				// 1 打开网页, 2下载
				if (action.actionType == 1) {
					openUrl(action.targetUrl, "float");
				} else if (action.actionType == 2) {
					// The file name is fixed to ad, so every download from this view maps to the
					// same path, and an existing ad file is installed instead of downloaded.
					downloadApp(action.targetUrl, "ad");
				}
			}
		});
	}

	@Override
	public final void hideAd() {
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			bannerContainer.setVisibility(View.GONE);
		}
		handler.removeCallbacks(closeAdRunnable);
	}
}
