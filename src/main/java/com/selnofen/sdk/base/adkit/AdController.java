/*
 * Builds an ad request from the configured PlatformAdParams plus device, network, screen and app
 * details, posts it as JSON, and parses the reply into an Ad. The HTTP call runs on an IO thread,
 * and the result is delivered on the main thread to this object's own onReceiveData or onFinish.
 * Here those methods do no more than log, and subclasses can override them. Call setAdParams
 * before requestData, since adParams is read while the body is built. release clears the context,
 * so later requests return early.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.PlatformAdParams;
import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.seltara.ad.bean.Ad;
import com.seltara.ad.network.UrlRetrofit;
import com.seltara.ad.utils.PhoNetInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AdController implements AdControllerListener<Ad> {
    private static final String TAG = "AdController";

    protected Context context;
    protected AdControllerListener listener;
    /**
     * Starts as a default PlatformAdParams, so requestData works without setAdParams. setAdParams
     * must not be given null, because requestData dereferences adParams right away.
     */
    protected PlatformAdParams adParams = new PlatformAdParams();
    protected Ad ad;

    public AdController(Context context) {
        this.context = context;

    }

    public void setControllerListener(AdControllerListener listener) {
        Log.i(TAG, "[setControllerListener] listener=>"+listener);
        this.listener = listener;
    }

    public void setAdParams(PlatformAdParams adParams) {
        Log.i(TAG, "[setAdParams] "+adParams);
        this.adParams = adParams;

    }

    /**启动请求，请求数据*/
    public void requestData() {
        AdRequestBody body = new AdRequestBody();

        //设置请求ID
        String uuid_temp = UUID.randomUUID().toString();
        String requestId = uuid_temp.replace("-", "");
        Log.i(TAG, "[requestData] uuid=>"+requestId);
        body.setRequestId(requestId);

        //设置ImpBean
        AdRequestBody.ImpBean imp = new AdRequestBody.ImpBean();
        imp.setImpId(requestId);
        imp.setPlacementId(adParams.adPlacementId);
        imp.setChannelId(adParams.channelId);
        imp.setSecure(adParams.secure ? 1 : 0);

        //设置PropertyBean
        AdRequestBody.ImpBean.PropertyBean property = new AdRequestBody.ImpBean.PropertyBean();
        // Size is sent only when both dimensions are non-zero; otherwise the property keeps the
        // default 0 for width and height.
        if (adParams.width != 0 && adParams.height != 0) {
            property.setWidth(adParams.width);
            property.setHeight(adParams.height);
        }
        // These booleans become the strings "1" or "0", while secure above becomes the int 1 or 0,
        // matching the field types that AdRequestBody declares.
        property.setAutoPlay(adParams.autoPlay ? "1" : "0");
        property.setMute(adParams.mute);
        property.setFullscreen(adParams.fullscreen ? "1" : "0");
        imp.setProperty(property);
        body.setImps(new ArrayList<AdRequestBody.ImpBean>());
        body.getImps().add(imp);

        //设置DeviceBean
        AdRequestBody.DeviceBean device = new AdRequestBody.DeviceBean();
        // Returns without sending anything when context is null, for example after release. The
        // partly built body is discarded and no callback fires.
        if (context == null) {
            //必须要有上下文，否则无法获取底层信息
            return;
        }

        device.setUserAgent(PhoNetInfo.getUserAgent(context));
        device.setOaid("");
        device.setImei(PhoNetInfo.getImei(context));
        device.setAndroidId(PhoNetInfo.getAndroidId(context));
        device.setManufacturer(PhoNetInfo.getManufacturer());
        device.setModel(PhoNetInfo.getDeviceType());
        device.setOs("ANDROID");
        device.setOsVersion(PhoNetInfo.getOsVersion());


        String str_carrier = PhoNetInfo.getOperators(context);
        String carrier = null;
        // Three known carrier names map to the codes 0, 1 and 2. Any other value, including null,
        // leaves carrier null, and Gson then omits it from the JSON.
        if ("中国移动".equals(str_carrier)){
            carrier = String.valueOf(0);
        }else if ("中国联通".equals(str_carrier)){
            carrier = String.valueOf(1);
        }else if ("中国电信".equals(str_carrier)){
            carrier = String.valueOf(2);
        }
        /**设置运营商*/
        device.setCarrier(carrier);
        /**设置网络类型*/
        device.setConnectionType(PhoNetInfo.getIntegerNetworkType(context));

        //经纬度
        AdRequestBody.DeviceBean.GeoBean geo = new AdRequestBody.DeviceBean.GeoBean();
        Location location = PhoNetInfo.getLocation(context);
        // With no location the geo object is still attached, so latitude and longitude are sent as
        // 0.0.
        if (location!=null){
            geo.setLatitude(location.getLatitude());
            geo.setLongitude(location.getLongitude());
        }

        device.setGeo(geo);
        body.setDevice(device);

        //设置屏幕参数
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AdRequestBody.ExtBeanX ext_x = new AdRequestBody.ExtBeanX();
        ext_x.setMacAddress(PhoNetInfo.getLocalMacAddress(context));
        ext_x.setScreenWidth(dm.widthPixels);
        ext_x.setScreenHeight(dm.heightPixels);
        ext_x.setDensity(dm.density);
        ext_x.setTimestamp(System.currentTimeMillis());
        body.setExt(ext_x);


        //APP 相关参数
        AdRequestBody.AppBean app = new AdRequestBody.AppBean();
        app.setAppName("DemoApp");

        AdRequestBody.AppBean.ExtBeanXXX ext_xx_x = new AdRequestBody.AppBean.ExtBeanXXX();
        ext_xx_x.setSdkVersion("1.0");
        ext_xx_x.setMarketId(PhoNetInfo.getMarketId(context));

        ext_xx_x.setAppKey(adParams.appKey);
        ext_xx_x.setAppVersion(PhoNetInfo.getAppVersion(context));
        app.setExt(ext_xx_x);
        body.setApp(app);

        //3、生成字符串
        Gson gson = new Gson();
        // Gson skips null fields by default, so unset objects such as user, and null strings, are
        // absent from the body rather than sent as null.
        String bodyStr = gson.toJson(body);


        //4、封装成RequestBody
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, bodyStr);

        //5、执行请求
        UrlRetrofit.get().create(UrlRetrofit.UrlRequest.class)
                .post("https://ssp.adserver.example/jssdk/ssp/android/getAd.do", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String strResp) throws Exception {
                        Log.i(TAG, "[onResponse] in AdController.java, response=>"+strResp);

                        /**获得的response信息通过Ad.parse直接转成ad*/
                        Ad ad = Ad.parse(strResp);
                        // A null parse result ends the request with ERROR_NULL_AD; otherwise the
                        // non-null Ad goes to onReceiveData on the main thread.
                        if (ad == null) {
                            onFinish(AdFinishEvent.ERROR_NULL_AD);
                            Log.i(TAG, "[onResponse] end");
                        } else {
                            onReceiveData(ad);
                            Log.i(TAG, "[onResponse], after call onReceiveData");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Runs on the main thread because of observeOn. An exception thrown inside the
                    // success consumer, including one from an onReceiveData override, is also
                    // routed here and reported as ERROR_NETWORK.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.i(TAG, "[parse] error => "+e.getMessage());
                        onFinish(AdFinishEvent.ERROR_NETWORK);
                    }
                });
    }

    public Ad getAd() {
        return this.ad;
    }

    /**
     * After this, requestData returns at its context check. A request already in flight still
     * calls back into this object.
     */
    public void release() {
        context = null;
        listener = null;
    }

    @Override
    public void onReceiveData(Ad data) {
        Log.i(TAG, "[onReceiveData]");
    }

    @Override
    public void onProgress(int second) {

    }

    @Override
    public void onFinish(AdFinishEvent event) {

    }

    @Override
    public void onClose() {

    }
}
