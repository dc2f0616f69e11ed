package com.seltara.ad.snmi;

import android.content.Context;

import com.seltara.ad.AdEnvironment;
import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.network.ParamsBuilder;
import com.seltara.ad.network.UrlRetrofit;
import com.seltara.ad.utils.PhoNetInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests one SNMI ad (provider 12) for a placement and hands it back parsed, or an error for a
 * failed request or an answer without ads (no fill).
 */
public class SnmiAdController {
    public static final String URL_GET_AD = "https://api.snmi.cn/v10/getad";

    private static final SnmiAdController INSTANCE = new SnmiAdController();

    public static SnmiAdController getInstance() {
        return INSTANCE;
    }

    public interface SnmiAdResponseListener {
        void onReceiveAd(SnmiAd ad);

        void onError(String message);
    }

    /**
     * @param homePage whether the ad is shown in a page feed (as module_ad_snmi's home_page)
     * @param providerId the provider whose app id and key the request carries
     */
    public void requestAdData(String placementId, String tag, boolean homePage, int providerId,
                              final SnmiAdResponseListener listener) {
        Context context = AdEnvironment.getInstance().getContext();
        ParamsBuilder params = new ParamsBuilder()
                .add("pid", placementId)
                .add("tag", tag)
                .add("home_page", homePage)
                .add("appid", AdManager.get().getAppId(providerId))
                .add("appkey", AdManager.get().getAppKey(providerId))
                .add("manufacturer", PhoNetInfo.getManufacturer())
                .add("os_version", PhoNetInfo.getOsVersion())
                .add("androidid", PhoNetInfo.getAndroidId(context));
        UrlRetrofit.get().create(UrlRetrofit.UrlRequest.class)
                .post(URL_GET_AD, params.getRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    SnmiAd ad = SnmiAd.parse(json);
                    if (ad == null || ad.first() == null) {
                        listener.onError(ad == null ? "unreadable answer" : "code=" + ad.getCode() + ",message=" + ad.getMsg() + " ads is empty");
                    } else {
                        listener.onReceiveAd(ad);
                    }
                }, e -> listener.onError(e.getMessage()));
    }
}
