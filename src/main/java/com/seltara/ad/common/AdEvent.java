/*
 * Base for one ad source's request. Its settings are kept in an AdParams, and results go back to
 * an AdRequestInterface that the caller sets. Subclasses implement requestAd and report with the
 * same requestId through isValid, onSucceed or onFailed; a failure also asks the interface to
 * request the next ad. Getters fall back to empty strings, zero or a placeholder unit name when
 * the params have been set to null.
 */
package com.seltara.ad.common;

public abstract class AdEvent {

	private AdParams mAdParams;

	public AdEvent() {
		super();
		mAdParams = new AdParams();
	}

	public AdParams getAdParams() {
		return mAdParams;
	}

	public void setAdParams(AdParams mAdParams) {
		this.mAdParams = mAdParams;
	}

	public AdEvent(String tag, String page, String type, int provider, int adId, int UnitID, long wait) {
		super();
		mAdParams =
				new AdParams().setTag(tag).setPage(page).setType(type).setProvider(provider).setWaitTime(wait).setAdId(adId).setUnitId(UnitID);
	}

	public String getPage() {
		return mAdParams == null ? "" : mAdParams.getPage();
	}
	
	public String getType() {
		return mAdParams == null ? "" : mAdParams.getType();
	}

	public String getTag() {
		return mAdParams == null ? "" : mAdParams.getTag();
	}

	public int getProvider() {
		return mAdParams == null ? 0 : mAdParams.getProvider();
	}

	public int getAdId() {
		return mAdParams == null ? 0 : mAdParams.getAdId();
	}

	public int getUnitId() {
		return mAdParams == null ? 0 : mAdParams.getUnitId();
	}

	public abstract void requestAd(int requestId);

	// requestAd放内部处理的广告
	// 用到了共同拿到内部变量的广告
	protected AdRequestInterface mAdRequestInterface;

	public void setAdRequestInterface(AdRequestInterface Interface) {
		this.mAdRequestInterface = Interface;
	}

	protected boolean isValid(int requestId) {
		// With no interface set, this returns false for every requestId, so a subclass checking it
		// discards its result.
		return mAdRequestInterface != null && mAdRequestInterface.isValid(requestId);
	}

	public void onSucceed(int requestId) {
		if (mAdRequestInterface != null) {
			mAdRequestInterface.onSucceed(requestId);
		}
	}

	public void onFailed(int requestId) {
		if (mAdRequestInterface != null) {
			// onFail runs before requestNextAd, so the caller records this failure before the next
			// request for the same requestId starts.
			mAdRequestInterface.onFail(requestId);
			// 重新请求下一个
			mAdRequestInterface.requestNextAd(requestId);
		}
	}

	public String getUnitName() {
		return mAdParams ==null ? "没有获取到" : mAdParams.unitName;
	}
	
	public long getWaitTime() {
		return mAdParams == null ? 0 : mAdParams.getWaitTime();
	}

	public long getOverTime() {
		return mAdParams == null ? 0 : mAdParams.getRequest_timeout();
	}

}
