/*
 * Shows an image ad whose URL is read from the SourceBean passed to Hs.prepare. It falls back
 * through notifyPreinsertSwitch when the environment is not registered, when the fail callback
 * runs, or when no image URL comes back. On success the shared container is shown and the image is
 * loaded into a full-size ImageView. A 30-second auto-close is then scheduled and a close button
 * added. Reports go out as type 1 before the request, then 4 and 2 on success or 5 on failure, and
 * 3 on a click.
 */
package com.selnofen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.snmi.sdk_3.Hs;
import com.snmi.sdk_3.HsCallback;
import com.snmi.sdk_3.SCallback;
import com.snmi.sdk_3.bean.SourceBean;
import com.selnofen.media.ThinkoEnvironment;

public final class BeixiaoAdView extends BaseAdView {
	ImageView adImage;

	public BeixiaoAdView(Context context, Handler handler, View root) {
		super(context, handler, root);
	}

	@Override
	public final void showAd(final AdPayload.AdPage.AdGroup.AdItem adItem) {
		Logger2.debug("beixiao_sdk", "preinsertAd");
		if (ThinkoEnvironment.isRegistered()) {
			Logger2.debug("beixiao_sdk", "preinsertAd request");
			// The container is added before the request so the success callback can fill it; on
			// failure it stays GONE.
			addBannerContainer();

			reportAdEvent(adItem, 1);
			final SourceBean scommoninfo = new SourceBean();
			Hs.prepare(context, adItem.sdkAppId, adItem.sdkPositionId, scommoninfo, new SCallback() {
				@Override
				public void fail() {
					Logger2.debug("beixiao_sdk", "preinsertAd failed");
					reportAdEvent(adItem, 5);
					notifyPreinsertSwitch();
				}

				@Override
				public void success() {
					String img = scommoninfo.imgUrl;// 得到图片地址
					if (!TextUtils.isEmpty(img)) {
						Logger2.debug("beixiao_sdk", "img:" + img);
						reportAdEvent(adItem, 4);
						bannerContainer.setVisibility(View.VISIBLE);
						bannerContainer.bringToFront();

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						adImage = new ImageView(context);
						bannerContainer.addView(adImage, params);
						ImageRequest imageRequest = DataSourceOrigin.with(context).load(img);
						imageRequest.noFade = true;
						imageRequest.into(adImage, null);

						reportAdEvent(adItem, 2);
						// hideAd removes this callback, so closing early cancels the timer.
						handler.postDelayed(closeAdRunnable, 30 * 1000);

						addCloseButton();

						adImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								reportAdEvent(adItem, 3);
								// The click is handed to the bean's doAction before the ad hides;
								// the empty callback ignores its success.
								scommoninfo.doAction(
										context, new HsCallback() {

											@Override
											public void success() {

											}
										});
								hideAd();
							}
						});
					} else {
						reportAdEvent(adItem, 5);
						notifyPreinsertSwitch();
					}
				}

			});
		} else {
			notifyPreinsertSwitch();
		}
	}

	@Override
	public final void hideAd() {
		Logger2.debug("beixiao_sdk", "removePreinsertAd");
		// Removing callbacks first keeps a pending auto-close from running hideAd again. The null
		// check lets this run before any container exists.
		handler.removeCallbacks(closeAdRunnable);

		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			bannerContainer.setVisibility(View.GONE);
		}
	}
}
