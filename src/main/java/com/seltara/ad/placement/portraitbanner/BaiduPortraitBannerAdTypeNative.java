/*
 * Loads one native feed ad through the ad SDK and binds it into a layout this class inflates
 * itself, with a title, a description and an image. requestAd records the start time and posts the
 * load to myHandler, so initBaiduNativeAd runs as a later task rather than inside requestAd. When
 * the load returns, the response at index 0 decides the outcome. With a response, the list and
 * layout are kept and onSucceed is called. An empty result, an error or no fill each report
 * failure, call onFailed and clear state through onCancel. onShow later fills the kept layout,
 * registers it for clicks and exposure, hands it to the banner listener and records the
 * impression.
 */
package com.seltara.ad.placement.portraitbanner;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.seltara.ad.AdEnvironment;
import com.seltara.ad.R;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdParams;
import com.seltara.ad.common.AdRequestHandler;
import com.seltara.ad.debug.utils.AdLog;
import com.seltara.ad.utils.AdUtils;
import com.selnofen.sdk.base.adkit.DraweeContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduPortraitBannerAdTypeNative extends BasePortraitBannerAd implements AdRequestHandler.OnAdListener {

    private static final String TAG = "Baidu_PB_Native";
    private long requestStart = 0;
    private long requestEnd = 0;

    public BaiduPortraitBannerAdTypeNative(Context context,AdParams adParams,OnBannerAdListener listener) {
        super(context, adParams, listener);
        getAdParams().setProvider(1);
    }

    @Override
    public void requestAd(final int index) {

        AdLog.i(TAG,"requestAd index = "+index);
        requestStart = System.currentTimeMillis();
        myHandler.setAdListener(this);
        // Posting defers the load, so the timer started above also counts the time the task waits
        // before it runs.
        myHandler.post(() ->
                initBaiduNativeAd(index)
        );
    }

    private View mAdMessageView;
    private List<NativeResponse> mList;
    private BaiduNativeManager mBaiduNative = null;

    /**
     * requestAd posts the load through this handler, and the SDK callbacks later pass it to
     * onSucceed.
     */
    AdRequestHandler myHandler = new AdRequestHandler(Looper.myLooper());

    private void initBaiduNativeAd(final int index){
        // Logs the id and name of the thread that runs the posted load task.
        Log.i(TAG,"thread id：" + Thread.currentThread().getId() + " ," + "thread name:" + Thread.currentThread().getName());
        // The layout is inflated before the load but is held only by the callback until success,
        // so a failed load leaves mAdMessageView unset.
        final View adMessageView = View.inflate(mContext, R.layout.fg_ry_head_ad_message, null);
        mBaiduNative = new BaiduNativeManager(AdEnvironment.getInstance().getContext(), getAdParams().getPlacementId());
        final RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();

        AdManager.get().reportAdEventRequest(getAdParams());
        mBaiduNative.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                requestEnd = System.currentTimeMillis();
                // Only index 0 is used; a null result from AdUtils.getBaiduNativeResponse counts
                // as a failed load even though the SDK delivered a list.
                NativeResponse nativeResponse = AdUtils.getBaiduNativeResponse(list,0);
                if(nativeResponse != null) {
                    // The list and the layout are stored together only here, and onCancel clears
                    // them together, so showNativeAd finds both or neither.
                    mList = list;
                    mAdMessageView = adMessageView;
                    AdManager.get().reportAdEventRequestSuccess(getAdParams(), requestEnd-requestStart);
                    onSucceed(index, myHandler);
                }else {
                    AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                    onFailed(index);
                    onCancel();
                }
            }

            public void onLpClosed() { }

            @Override
            public void onNativeFail(int arg0, String arg1) {
                onLoadFailed(arg0,arg1);
            }

            // onNativeFail and onNoAd share this path, so an error and an empty fill are logged
            // and reported the same way; onFailed runs before onCancel clears the stored state.
            private void onLoadFailed(int arg0, String arg1){
                AdLog.e(TAG,getAdParams(),"onNativeFail","errCode:" + arg0 + "message:" + arg1);
                requestEnd = System.currentTimeMillis();
                AdManager.get().reportAdEventRequestFail(getAdParams(),requestEnd-requestStart);
                onFailed(index);
                onCancel();
            }

            @Override
            public void onNoAd(int arg0, String arg1) {
                onLoadFailed(arg0,arg1);
            }

            @Override
            public void onVideoDownloadSuccess() { }

            @Override
            public void onVideoDownloadFailed() { }

        });

    }

    private void showNativeAd(){
        NativeResponse nativeResponse = AdUtils.getBaiduNativeResponse(mList,0);
        // Both fields are null before a successful load and after onCancel, and in those cases
        // nothing is bound or shown.
        if(nativeResponse != null && mAdMessageView != null){

            TextView title = (TextView) mAdMessageView.findViewById(R.id.tab_banner_title);
            title.setText(nativeResponse.getTitle());
            TextView message = (TextView) mAdMessageView.findViewById(R.id.tab_banner_content);
            message.setText(nativeResponse.getDesc());
            DraweeContentView imageView = (DraweeContentView) mAdMessageView.findViewById(R.id.tad_banner_view);
            imageView.loadImage(nativeResponse.getImageUrl());

            //广告logo，需开发者自行获取logo
            ImageView nativeAdLogo = mAdMessageView.findViewById(R.id.ad_logo);
            nativeAdLogo.setVisibility(View.VISIBLE);
            nativeAdLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baidu_logo));

            //可点击的view
            List<View> clickViews = new ArrayList<>();
            // Only the ad_layout container is registered as clickable; the second view list passed
            // below is empty.
            clickViews.add(mAdMessageView.findViewById(R.id.ad_layout));

            // Exposure and click events are counted in these SDK callbacks, not in showNativeAd
            // itself; the other callbacks are left empty.
            nativeResponse.registerViewForInteraction(mAdMessageView,clickViews,
                    Collections.<View>emptyList(),new NativeResponse.AdInteractionListener(){
                        public void onAdUnionClick() {
                        }

                        public void onADExposureFailed(int arg0) {
                        }

                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADExposed() {
                            AdManager.get().reportAdEventImpression(getAdParams());
                        }

                        @Override
                        public void onAdClick() {
                            AdManager.get().reportAdEventClick(getAdParams());
                        }
                    });

            // The view is passed to the listener and shown before recordImpression runs on its
            // ad_layout child.
            if(mOnBannerAdListener != null) {
                mOnBannerAdListener.onGetView(mAdMessageView);
                mOnBannerAdListener.onShow();
            }

            //记录曝光
            nativeResponse.recordImpression(mAdMessageView.findViewById(R.id.ad_layout));
        }
    }
    private void destroy(){
        // Only the manager reference is dropped here; onCancel clears the list and view before
        // calling this.
        if(mBaiduNative!=null){mBaiduNative=null;}
    }

    @Override
    public void onCancel() {
        AdLog.i(TAG, "Cancel");
        mList = null;
        mAdMessageView = null;
        destroy();
    }

    @Override
    public void onShow() {
        AdLog.i(TAG, "onShow");
        showNativeAd();
    }
}
