/*
 * Carries the parameters of one ad request: page and type, ad and unit ids, provider and placement
 * data, timing and render details. setUnitsBean copies a server UnitsBean into the unit fields in
 * one call. AdManager's AdParams-based report methods read only the ad and unit ids from it.
 */
package com.seltara.ad.common;

import android.text.TextUtils;

import com.seltara.ad.protocol.AdBeanX;

public class AdParams {
	protected String mPage;
	protected String mType;
	protected int    mProvider;
	protected int mAdId;
	protected int mUnitId;
	protected String mTag;
	protected long mWaitTime;
	protected String unitName;
	protected long request_timeout;
	public boolean isInvisibaleAd = false;
	protected String mPlacementId;
	protected int mPlacementType;
	protected int mProviderId;
	protected int mContentType;//内容类型
	protected String mRenderType;//渲染类型
	/**
	 * Set only by setmRenderType, from the part after &&; it has no setter of its own.
	 */
	private int videoTime;//视频时长

	public int getVideoTime() {
		return videoTime;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public long getRequest_timeout() {
		return request_timeout;
	}

	public void setRequest_timeout(long request_timeout) {
		this.request_timeout = request_timeout;
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * Setters that return this can be chained. The placement, provider id, content and render
	 * setters return void, so they cannot.
	 */
	public AdParams setTag(String tag) {
		this.mTag = tag;
		return this;
	}

	public long getWaitTime() {
		return mWaitTime;
	}

	public AdParams setWaitTime(long waitTime) {
		this.mWaitTime = waitTime;
		return this;
	}

	public String getPage() {
		return mPage;
	}

	public AdParams setPage(String page) {
		this.mPage = page;
		return this;
	}

	public String getType() {
		return mType;
	}

	public AdParams setType(String type) {
		this.mType = type;
		return this;
	}

	public int getProvider() {
		return mProvider;
	}

	public AdParams setProvider(int provider) {
		this.mProvider = provider;
		return this;
	}

	public int getAdId() {
		return mAdId;
	}

	public AdParams setAdId(int adId) {
		this.mAdId = adId;
		return this;
	}

	public int getUnitId() {
		return mUnitId;
	}

	public AdParams setUnitId(int unitId) {
		this.mUnitId = unitId;
		return this;
	}
	public String getPlacementId() {
		return mPlacementId;
	}

	public void setPlacementId(String mPlacementId) {
		this.mPlacementId = mPlacementId;
	}

	public int getPlacementType() {
		return mPlacementType;
	}

	public void setPlacementType(int mPlacementType) {
		this.mPlacementType = mPlacementType;
	}

	public int getProviderId() {
		return mProviderId;
	}

	public void setProviderId(int mProviderId) {
		this.mProviderId = mProviderId;
	}
	public int getmContentType(){
		return mContentType;
	}

	public void setmContentType(int mContentType) {
		this.mContentType = mContentType;
	}

	public String getmRenderType() {
		return mRenderType;
	}

	// 格式为 "渲染类型&&视频时长"
	public void setmRenderType(String mRenderType) {
		// Splitting with limit -1 keeps a trailing empty part, so "native&&" stores native with
		// videoTime 0 and does not fail on strings[1], while "video&&15" stores video and 15. A
		// non-numeric second part throws NumberFormatException, and parts after a second && are
		// ignored.
		if (!TextUtils.isEmpty(mRenderType)) {
			if (mRenderType.contains("&&")) {
				String[] strings = mRenderType.split("&&", -1);
				this.mRenderType = strings[0];
				if (!TextUtils.isEmpty(strings[1])) {
					this.videoTime = Integer.parseInt(strings[1]);
				} else {
					this.videoTime = 0;
				}
				return;
			}
		}
		// Without &&, or for null or empty input, the value is stored as given and videoTime keeps
		// its earlier value.
		this.mRenderType = mRenderType;
	}

	/**
	 * The unit's name fills both unitName and the tag. The render type goes through
	 * setmRenderType, so a combined value also fills videoTime. mAdId, page and type are left
	 * unchanged.
	 */
	public AdParams setUnitsBean(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean){
		setUnitName(unitsBean.getName());
		setPlacementType(unitsBean.getPlacement_type());
		setPlacementId(unitsBean.getPlacement_id());
		setUnitId(unitsBean.getId());
		setTag(unitsBean.getName());
		setProviderId(unitsBean.getProvider_id());
		setRequest_timeout(unitsBean.getRequest_timeout());
		setmRenderType(unitsBean.getRender_type());
		setmContentType(unitsBean.getContent_type());
		return this;
	}
}
