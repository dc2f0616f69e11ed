/*
 * Newer base for one ad source, holding an AdParams, a shown flag and a priority, and reporting to
 * an AdRequestInterfaceNew. Unlike AdEvent, success also passes a Handler, both success and
 * failure pass the AdRequestNew stored here, and failure does not request the next ad itself.
 * Subclasses implement requestAd and releaseAd and report through isValid, onSucceed and onFailed.
 * Results carry whatever AdRequestNew is set when they are reported.
 */
package com.seltara.ad.common;

import android.os.Handler;

public abstract class AdEventNew {
	/**
	 * The runtime subclass's simple name, so each ad source gets its own tag without overriding
	 * this field.
	 */
	protected String mTag = getClass().getSimpleName();
	private AdParams mAdParams = null;
	private boolean showed = false;

	public boolean isShowed() {
		return showed;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	public AdParams getAdParams() {
		return mAdParams;
	}

	public void setAdParams(AdParams mAdParams) {
		this.mAdParams = mAdParams;
	}

	public AdEventNew() {
		super();
		this.mAdParams = new AdParams();
	}

	public AdEventNew(String tag, String page, String type, int provider, int adId, int UnitID, long wait) {
		super();
		this.mAdParams = new AdParams().setTag(tag).setPage(page).setType(type).setProvider(provider).setWaitTime(wait).setAdId(adId).setUnitId(UnitID);
	}
	// 放内部处理的广告
	private AdRequestNew mAdRequestNew;

	public void setAdRequestNew(AdRequestNew eventNew) {
		this.mAdRequestNew = eventNew;
	}

	public AdRequestNew getAdRequestNew() {
		return mAdRequestNew;
	}

	public String getPage() {
		return mAdParams != null ? mAdParams.getPage() : "";
	}
	
	public String getType() {
		return mAdParams != null ? mAdParams.getType() : "";
	}

	public String getTag() {
		return mAdParams != null ? mAdParams.getTag() : "";
	}

	public int getProvider() {
		return mAdParams != null ? mAdParams.getProvider() : 0;
	}

	public int getAdId() {
		return mAdParams != null ? mAdParams.getAdId() : 0;
	}

	public int getUnitId() {
		return mAdParams != null ? mAdParams.getUnitId() : 0;
	}

	public abstract void requestAd(int requestId);

	public abstract void releaseAd();

	// requestAd放内部处理的广告
	// 用到了共同拿到内部变量的广告
	protected AdRequestInterfaceNew mAdRequestInterfaceNew;

	public void setAdRequestInterface(AdRequestInterfaceNew onAdReceived) {
		this.mAdRequestInterfaceNew = onAdReceived;
	}

	protected boolean isValid(int requestId) {
		return mAdRequestInterfaceNew != null && mAdRequestInterfaceNew.isValid(requestId);
	}

	protected void onSucceed(int requestId, Handler handler) {
		if (mAdRequestInterfaceNew != null) {
			// mAdRequestNew is passed as is, so the listener receives null if setAdRequestNew was
			// never called.
			mAdRequestInterfaceNew.onSucceed(requestId, handler, mAdRequestNew);

		}
	}

	protected void onFailed(int requestId) {
		if (mAdRequestInterfaceNew != null) {
			mAdRequestInterfaceNew.onFail(requestId, mAdRequestNew);
		}
	}

	public String getUnitName() {
		return mAdParams != null ? mAdParams.getUnitName() : "未知";
	}

	public long getWaitTime() {
		return mAdParams == null ? 0 : mAdParams.getWaitTime();
	}

	public long getOverTime() {
		return mAdParams == null ? 0 : mAdParams.getRequest_timeout();
	}

	/**
	 * Plain int that stays 0 until setAdPriority is called; nothing in this class reads it except
	 * the getter.
	 */
	private int mAdPriority;

	public void setAdPriority(int adPriority) {
		mAdPriority = adPriority;
	}

	public int getAdPriority() {
		return mAdPriority;
	}

}
