/*
 * Full-size frame that hosts one floating ad for a page and type. When built with page and type,
 * it asks AdManager whether the slot should show and turns each unit of the slot's ad bean into an
 * AdEvent. It then gives that list to its AdRequest to start loading. Loaded ads come back through
 * onGetView, which replaces whatever was shown before. refresh repeats the whole load, but only
 * for slots whose first unit is DouMeng-rendered.
 */
package com.seltara.ad.placement.suspension;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.seltara.ad.common.AdEvent;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequest;
import com.seltara.ad.placement.exitad.CustomAdParams;
import com.seltara.ad.protocol.AdBeanX;

import java.util.ArrayList;
import java.util.List;

public class FloatAdView extends FrameLayout implements BaseFloatAd.OnFloatAdListener {

    private Context mCtx;
    private String mPage;
    private String mType;
    private AdRequest mAdRequest = new AdRequest();

    /**
     * The two XML-style constructors leave context, page and type unset and never call init, so
     * views built this way load no ad.
     */
    public FloatAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAdView(Context context, String page, String type) {
        super(context);
        mCtx = context;
        mPage = page;
        mType = type;
        init();
    }

    private void init() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initFloatAd();
    }

    /**
     * Both guards return silently. Otherwise, a freshly built event list is passed to the same
     * AdRequest on every call.
     */
    public void initFloatAd() {
        //判断该广告位是否需要展示
        if (!AdManager.get().shouldShowAd(mPage, mType)) {
            return;
        }

        AdBeanX.ConfigsBean.AdBean adBean = AdManager.get().getAdBean(mPage, mType);
        if (adBean == null) {
            return;
        }

        mAdRequest.setAdEvents(fillFloatAdEvents(mPage, mType, adBean));
        mAdRequest.requestFirstAd();
    }

    /**
     * Only the first unit's render type decides. DouMeng units are the ones CustomFloatAd loads
     * without Glide's memory cache, so re-running initFloatAd fetches their image again.
     */
    public void refresh() {
        //判断该广告位是否需要展示
        if (!AdManager.get().shouldShowAd(mPage, mType)) {
            return;
        }

        AdBeanX.ConfigsBean.AdBean adBean = AdManager.get().getAdBean(mPage, mType);
        if (adBean == null) {
            return;
        }

        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = adBean.getUnits();
        if (units != null && units.size() > 0) {
            AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean = units.get(0);
            if ("DouMeng".equals(unitsBean.getRender_type())) {
                initFloatAd();
            }
        }
    }

    /**
     * Builds events in unit order and skips null units. A type 2 unit whose custom content type is
     * 1 becomes a CustomFloatAd, and its custom bean must be non-null. Every non-null unit is then
     * also matched on its mapped provider: 12 adds a SnmiFloatAd and 18 a XiaoMFloatAd.
     */
    private ArrayList<AdEvent> fillFloatAdEvents(String page, String type, AdBeanX.ConfigsBean.AdBean adBean) {
        ArrayList<AdEvent> adEvents = new ArrayList<>();

        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : adBean.getUnits()) {
            if (unitsBean == null) continue;

            if (unitsBean.getType() == 2) {
                // 自有广告
                CustomAdParams customAdParams = (CustomAdParams) new CustomAdParams()
                        .setUnitsBean(unitsBean)
                        .setAdId(adBean.getId())
                        .setPage(page)
                        .setType(type);
                if (unitsBean.getCustomBean().getContent_type() == 1) {
                    // Units whose recommend value equals this escaped constant are added only from
                    // API 21 up. Below that level they are logged and dropped.
                    if ("\u5c0f\u6e38\u620f".equals(unitsBean.getCustomBean().getRecommend())) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// 低版本不加载小游戏
                            Log.d("tt_game", "sdk < 21");
                        } else {
                            adEvents.add(new CustomFloatAd(mCtx,  customAdParams, this));
                        }
                    } else {
                        adEvents.add(new CustomFloatAd(mCtx,  customAdParams, this));
                    }
                }
            }

            AdParams adParams = new AdParams()
                    .setUnitsBean(unitsBean)
                    .setPage(page)
                    .setType(type)
                    .setAdId(adBean.getId());

            switch (AdManager.get().getProvider(unitsBean.getProvider_id())) {
                case 12:
                    adEvents.add(new SnmiFloatAd(mCtx, adParams, FloatAdView.this));
                    break;
                case 18:
                    // continue moves to the next unit, so below API 19 this unit adds nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 低于4.4版本不加载小米浮标
                        continue;
                    }
                    adEvents.add(new XiaoMFloatAd(mCtx, adParams, FloatAdView.this));
                    break;
                case 5:
                    // 机型屏蔽
                    Log.i("DataRangerEvent", "VERSION:" + Build.VERSION.RELEASE);
                    Log.i("DataRangerEvent", "MANUFACTURER:" + Build.MANUFACTURER);
                    Log.i("DataRangerEvent", "PRODUCT:" + Build.PRODUCT);
                    Log.i("DataRangerEvent", "BRAND:" + Build.BRAND);
                    Log.i("DataRangerEvent", "MODEL:" + Build.MODEL);

                    if(Build.VERSION.RELEASE.equals("7.1.1") && Build.BRAND.toUpperCase().equals("OPPO")){
                        //跳过 oppo 7.1.1 机型
                        Log.i("TuiaFloatAd", "oppo 7.1.1 跳过推啊广告");
                    }else{
                        Log.i("TuiaFloatAd", "推啊广告");
                    }
                    break;
                default:
                    break;
            }
        }

        return adEvents;
    }

    @Override
    public void onGetView(View view) {
        // Removing first keeps at most one ad view in the frame when several events deliver views.
        removeAllViews();
        addView(view);
    }
}
