/*
 * Builds a feed ad from a configured custom ad bean and handles its own clicks and shows, pinging
 * the bean's tracking URLs through AdUtils alongside the AdManager reports. The constructor copies
 * everything it needs, so the bean is not kept afterwards.
 */
package com.seltara.ad.bean.feedsbean;

import android.view.View;

import com.seltara.ad.AdEnvironment;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.seltara.ad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomAdData extends FeedsAdData {

    private int jump_type;
    private int action;
    private String jump_url;

    private List<String> show_urls = new ArrayList<>();
    private List<String> click_urls = new ArrayList<>();

    /**
     * Tracking URLs are added to this object's own lists, which stay empty when the bean has none;
     * customBean must be non-null because it is read immediately.
     */
    public CustomAdData(AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean) {
        mTitle = customBean.getRecommend();
        mContent = "";
        mImage = customBean.getContent_url();
        jump_type = customBean.getJump_type();
        action = customBean.getAction();
        jump_url = customBean.getJump_url();
        if (!Utils.isCollectionEmpty(customBean.getShow_urls())) {
            show_urls.addAll(customBean.getShow_urls());
        }
        if (!Utils.isCollectionEmpty(customBean.getClick_urls())) {
            click_urls.addAll(customBean.getClick_urls());
        }
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /**
     * The click action through loadAdClickEvent runs on every call. The AdManager report and
     * click-URL pings happen only on the first call, after which setReportClickEvent blocks them.
     */
    @Override
    public void clickAd(View view) {
        AdUtils.loadAdClickEvent(this, AdEnvironment.getInstance().getContext());

        if (!hasClicked()) {
            AdManager.get().reportAdEventExplicit(3, mAdId, mUnitId);
            AdUtils.reportAdClickEvent(click_urls);
            setReportClickEvent();
        }
    }

    @Override
    public void reportAdShown(View view) {
        if (!hasShown()) {
            AdManager.get().reportAdEventExplicit(2, mAdId, mUnitId);
            AdUtils.reportAdShowEvent(show_urls);
            setReportShowEvent();
        }
    }


}
