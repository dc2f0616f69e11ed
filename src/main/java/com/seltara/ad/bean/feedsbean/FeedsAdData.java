/*
 * Base feed-ad record that holds the title, text, image, ids and two once-only reporting flags. It
 * gives no-op defaults for the interface actions, so each source subclass overrides only what it
 * uses.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

/**
 * 信息流广告数据的基类
 */
public class FeedsAdData implements AdNativeInterface {

    /**
     * Uses the runtime class's simple name, so a subclass instance gets the subclass name rather
     * than this class's.
     */
    protected String mTag = getClass().getSimpleName();

    protected String mTitle;
    protected String mContent;
    protected String mImage;
    public int mAdId = 0;
    public int mUnitId = 0;
    /**
     * Defaults to -1; nothing in this class reads it.
     */
    public int mAdFocusIndex = -1;

    /**
     * 是否已经上报展示事件
     */
    protected boolean isReportShowEvent;

    /**
     * 是否已经上报点击事件
     */
    protected boolean isReportClickEvent;

    public FeedsAdData() {
    }

    public FeedsAdData(int adId) {
        mAdId = adId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImage(String image) {
        mImage = image;
    }

    @Override
    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public boolean hasShown() {
        return isReportShowEvent;
    }

    @Override
    public boolean hasClicked() {
        return isReportClickEvent;
    }

    /**
     * The flags only move from false to true; nothing here clears them, so hasShown and hasClicked
     * stay true for the life of the object.
     */
    protected void setReportShowEvent() {
        isReportShowEvent = true;
    }

    protected void setReportClickEvent() {
        isReportClickEvent = true;
    }

    @Override
    public void clickAd(View view) {
    }

    @Override
    public void reportFailed(long time) {
    }

    @Override
    public void reportSuccess(long time) {
    }

    @Override
    public String getAdNativeType() {
        return "";
    }

    @Override
    public int getLandingType() {
        return 0;
    }

    @Override
    public void reportAdShown(View view) {
    }
}
