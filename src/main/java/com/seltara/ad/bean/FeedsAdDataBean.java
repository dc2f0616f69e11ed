/*
 * Carries the result of one feed-ad load, with one slot per ad source (SDK objects, a custom
 * config bean, and the Ad and SnmiAd holders), and any mix of slots may be filled. Callers fill
 * slots through setters and use hasAd to decide whether anything can be shown. The GDT
 * express-view list setter also releases the previous list's first view.
 */
package com.seltara.ad.bean;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsNativeAd;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.Utils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

public class FeedsAdDataBean {

    private Ad informationStreamAdBean;
    private List<NativeResponse> baiduAdNativeList;
    private List<NativeExpressADView> mGDTNativeList;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean; //自定义广告对象
    private TTFeedAd mTTFeedAd;

    private TTNativeExpressAd mTTNativeExpressAd;
    private SnmiAd snmiAd;

    private NativeUnifiedADData gdtUnifiedAd;

    private KsNativeAd ksNativeAd;

    public void setBaiduAdNativeList(List<NativeResponse> baiduAdNativeList) {
        this.baiduAdNativeList = baiduAdNativeList;
    }

    public List<NativeResponse> getBaiduAdNativeList(){
        return baiduAdNativeList;
    }

    public Ad getInformationStreamAdBean() {
        return informationStreamAdBean;
    }

    public void setInformationStreamAdBean(Ad informationStreamAdBean) {
        this.informationStreamAdBean = informationStreamAdBean;
    }

    public List<NativeExpressADView> getGDTNativeList() {
        return mGDTNativeList;
    }

    /**
     * Only element 0 of the old list is destroyed; further views in it are left as they are. A
     * null or empty old list, or a null first element, skips the destroy, so the first call on a
     * fresh bean only stores the list.
     */
    public void setGDTNativeList(List<NativeExpressADView> mGDTNativeList) {
        // 替换前销毁旧列表中的第一个广告视图
        if (this.mGDTNativeList != null && !this.mGDTNativeList.isEmpty() && this.mGDTNativeList.get(0) != null) {
            this.mGDTNativeList.get(0).destroy();
        }

        this.mGDTNativeList = mGDTNativeList;
    }

    public void setGdtUnifiedAd(NativeUnifiedADData gdtUnifiedAd){
        this.gdtUnifiedAd = gdtUnifiedAd;
    }

    public NativeUnifiedADData getGdtUnifiedAd(){
        return gdtUnifiedAd;
    }

    public AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean getCustomBean() {
        return customBean;
    }

    public void setCustomBean(AdBeanX.ConfigsBean.AdBean.UnitsBean.CustomBean customBean) {
        this.customBean = customBean;
    }

    public TTFeedAd getTTFeedAd() {
        return mTTFeedAd;
    }

    public void setTTFeedAd(TTFeedAd ad) {
        this.mTTFeedAd = ad;
    }

    public TTNativeExpressAd getmTTNativeExpressAd() {
        return mTTNativeExpressAd;
    }

    public void setmTTNativeExpressAd(TTNativeExpressAd mTTNativeExpressAd) {
        this.mTTNativeExpressAd = mTTNativeExpressAd;
    }

    public SnmiAd getSnmiAd() {
        return snmiAd;
    }

    public void setSnmiAd(SnmiAd snmiAd) {
        this.snmiAd = snmiAd;
    }

    public KsNativeAd getKsNativeAd() {
        return ksNativeAd;
    }

    public void setKuaishouNative(KsNativeAd ksNativeAd) {
        this.ksNativeAd = ksNativeAd;
    }

    /**
     * Returns true as soon as any one slot holds an ad. The two lists count only when
     * Utils.isCollectionEmpty reports them non-empty, and the other seven slots count when
     * non-null. For example, a bean with only a TTFeedAd set returns true, while one whose only
     * filled slot is a list that isCollectionEmpty treats as empty returns false.
     */
    public boolean hasAd() {
        return !Utils.isCollectionEmpty(mGDTNativeList)
                || informationStreamAdBean != null
                || !Utils.isCollectionEmpty(baiduAdNativeList)
                || customBean != null
                || mTTFeedAd != null
                || (snmiAd != null)
                || gdtUnifiedAd != null
                || mTTNativeExpressAd != null
                || ksNativeAd != null;
    }
}
