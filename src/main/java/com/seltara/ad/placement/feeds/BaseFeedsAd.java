package com.seltara.ad.placement.feeds;

import com.seltara.ad.bean.FeedsAdDataBean;
import com.seltara.ad.common.AdEvent;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestTimeManager;
import com.seltara.ad.protocol.AdBeanX;

/**
 * One platform's request for a feed slot (page "app", type "feed", as the background feed ads):
 * its result goes into the FeedsAdDataBean shared by all the slot's requests (NativeAdRequest).
 */
public abstract class BaseFeedsAd extends AdEvent {
    protected FeedsAdDataBean mFeedsAdDataBean;

    public BaseFeedsAd(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean, int adId, int provider, FeedsAdDataBean feedsAdDataBean) {
        AdParams adParams = new AdParams();
        adParams.setUnitsBean(unitsBean).setPage("app").setProvider(provider).setAdId(adId).setType("feed");
        adParams.setWaitTime(AdRequestTimeManager.getInstance().getWaitTime(AdManager.get().getAdIdentity(adParams.getPage(), adParams.getType(), adParams.getProvider())));
        setAdParams(adParams);
        mFeedsAdDataBean = feedsAdDataBean;
    }
}
