package com.seltara.ad.placement.exitad;

import com.seltara.ad.common.AdParams;
import com.seltara.ad.protocol.AdBeanX;

/**
 * The params of a custom (self-served) ad unit, which keep the unit itself for its content.
 */
public class CustomAdParams extends AdParams {
    private AdBeanX.ConfigsBean.AdBean.UnitsBean mUnitsBean;

    @Override
    public AdParams setUnitsBean(AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean) {
        mUnitsBean = unitsBean;
        return super.setUnitsBean(unitsBean);
    }

    public AdBeanX.ConfigsBean.AdBean.UnitsBean getUnitsBean() {
        return mUnitsBean;
    }
}
