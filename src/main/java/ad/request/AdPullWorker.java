/*
 * Turns a requested ad type into a platform ad configuration and passes the request to a loader
 * for that type. run checks count, maps adType to an AdConfig.BUSINESS name, and builds an
 * AdConfig from either that business or taskType. It then asks AdConfigManager for request data.
 * pullAd picks the loader that matches adType, checks that the bound listener is the subtype that
 * loader needs, copies this worker's size, count, task and extras into it, and calls load. Every
 * failure along the way goes through reportError, which posts onAdFailed to the listener through
 * the worker's onAsyncResult. The public fields must be set before run.
 */
package ad.request;

import android.content.Context;
import android.os.Bundle;

import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.CoralBannerListener;
import com.tz.sdk.coral.callback.CoralInfoFeedListener;
import com.tz.sdk.coral.callback.CoralSplashImageListener;
import com.tz.sdk.coral.callback.CoralVideoFeedListener;
import com.tz.sdk.coral.callback.CoralVideoListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import ad.request.new_.AdTypeBase;
import ad.request.new_.BannerLoader;
import ad.request.new_.CardLoader;
import ad.request.new_.DownloadLoader;
import ad.request.new_.InterstitialAdType;
import ad.request.new_.NativeLoader;
import ad.request.new_.RewardVideoLoader;
import ad.request.new_.FullScreenVideoLoader;
import ad.request.new_.FeedAd;
import ad.request.new_.SplashImageAd;
import ad.request.new_.VideoFeedLoader;

/**
 * 广告拉取总控制tool
 */
public final class AdPullWorker extends BaseWorker<AdPullWorker, CoralADListener> {
    /**
     * Both switches read this field: the business name in run and the loader in pullAd.
     */
    public ADType adType;
    public Context context;
    /**
     * -1 means no task type, so run builds the AdConfig from the business name. Any other value
     * builds it from this number instead, and the value is also copied to the loader.
     */
    public int taskType = -1;
    /**
     * Zero is accepted and sent as one ad in AD_NUM. The loader still receives the zero and raises
     * it to 1 in its own load. A negative value stops run with error 305.
     */
    public int count = 1;
    /**
     * Zero sizes are passed on unchanged; the loader's load replaces them with its defaults.
     */
    public int width;
    public int height;

    /**
     * Set by bindTask2 and copied into the loader by pullAd, so the task must be bound before run.
     */
    public RewardTask rewardTask;

    @Override
    public void run() {
        if (count < 0) {
            reportError(305);
            return;
        }
        Bundle adConfigParam = new Bundle();
        // For example, count 0 puts 1 and count 3 puts 3.
        adConfigParam.putInt("AD_NUM", count == 0 ? 1 : count);
        AdConfig config;
        // 广告类型对应的业务名
        String businessName;
        // Each listed ADType maps to one BUSINESS constant name. Any other type gets an empty
        // name.
        switch (adType) {
            case APP_DOWNLOAD:
                businessName = "COIN_DOWNLOAD_APP_AD";
                break;
            case BANNER:
                businessName = "COIN_BANNER_EXIT";
                break;
            case CARD:
                businessName = "COIN_CARD_GIVE";
                break;
            case FULL_SCREEN_VIDEO:
                businessName = "COIN_VIDEO_FULLSCREEN";
                break;
            case INFO_FEED:
                businessName = "COIN_FEED_EXIT";
                break;
            case INTERSTITIAL:
                businessName = "COIN_TIPS_EXIT";
                break;
            case NATIVE:
                businessName = "COIN_SCROLL_EXIT";
                break;
            case REWARD_VIDEO:
                businessName = "COIN_VIDEO_EXIT";
                break;
            case SPLASH_IMAGE:
                businessName = "COIN_SPLASH_EXIT";
                break;
            case SPLASH_VIDEO:
                businessName = "COIN_SLASH_VIDEO";
                break;
            case VIDEO_FEED:
                businessName = "COIN_VIDEO_FEEDS";
                break;
            default:
                businessName = "";
                break;
        }
        AdConfig.BUSINESS business = null;
        try {
            // An empty or unknown name makes valueOf throw IllegalArgumentException. That
            // exception is logged and leaves business null, so the check below reports 301.
            business = AdConfig.BUSINESS.valueOf(businessName);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogUtil.debug("TZSDK_ADTypeTransformer_transformBy", e.getLocalizedMessage(), true);
        }
        if (business == null) {
            reportError(301);
            return;
        }
        if (taskType == -1) {
            config = new AdConfig(business, adConfigParam);
        } else {
            config = new AdConfig(taskType, adConfigParam);
        }
        try {
            // checkParam receives the config and the value 5000L. An IllegalArgumentException from
            // either call lands in the catch below.
            AdRequestData requestData = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(config, 5000L));
            if (requestData == null) {
                //暂无广告返回
                reportError(300);
                return;
            }
            // Only non-null request data reaches pullAd.
            pullAd(requestData);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            //必填参数状态错误
            reportError(306);
        }
    }

    public AdPullWorker(Context context) {
        // Only the context is set here. Other fields keep their defaults (taskType -1, count 1)
        // until the caller assigns them.
        this.context = context;
    }

    /**
     * 绑定一个任务，在回调成功后提交任务
     *
     * @param task {@link RewardTask}
     * @return {@link AdPullWorker}
     */
    public AdPullWorker bindTask2(RewardTask task) {
        this.rewardTask = task;
        // The task is pushed to the listener only if a listener is already attached at this
        // moment. A listener attached later is not bound here, though the task still reaches the
        // loader through rewardTask.
        if (mIADLoaderListener != null) {
            ((CoralADListener) mIADLoaderListener).bindTask(task);
        }
        return this;
    }

    public final void pullAd(AdRequestData requestData) {
        AdTypeBase adBase = null;
        // Six types (banner, full-screen video, splash image, reward video, info feed, video feed)
        // need a specific listener subtype. A mismatched listener gives 308 before any loader
        // exists, while a null listener passes both the check and the cast. Download, card,
        // interstitial and native accept any CoralADListener. An adType without a case leaves
        // adBase null, so nothing loads and no error is reported.
        switch (adType) {
            case BANNER: {
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralBannerListener)) {
                    reportError(308);
                    return;
                }
                adBase = new BannerLoader(context, this);
                adBase.listener = (CoralBannerListener) mIADLoaderListener;
                break;
            }
            case FULL_SCREEN_VIDEO: {
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralVideoListener)) {
                    reportError(308);
                    return;
                }
                //全屏视频
                adBase = new FullScreenVideoLoader(context, this);
                adBase.listener = (CoralVideoListener) mIADLoaderListener;
                break;
            }
            case APP_DOWNLOAD: {
                //应用下载
                adBase = new DownloadLoader(context, this);
                adBase.listener = (CoralADListener) mIADLoaderListener;
                break;
            }
            case CARD: {
                //卡片
                adBase = new CardLoader(context, this);
                adBase.listener = (CoralADListener) mIADLoaderListener;
                break;
            }
            case SPLASH_IMAGE: {
                //开屏
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralSplashImageListener)) {
                    reportError(308);
                    return;
                }
                adBase = new SplashImageAd(context, this);
                adBase.listener = (CoralSplashImageListener) mIADLoaderListener;
                break;
            }
            case REWARD_VIDEO:  {
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralVideoListener)) {
                    reportError(308);
                    return;
                }
                adBase = new RewardVideoLoader(context, this);
                adBase.listener = (CoralVideoListener) mIADLoaderListener;
                break;
            }
            case INFO_FEED:  {
                //信息流
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralInfoFeedListener)) {
                    reportError(308);
                    return;
                }
                adBase = new FeedAd(context, this);
                adBase.listener = (CoralInfoFeedListener) mIADLoaderListener;
                break;
            }
            case INTERSTITIAL:  {
                //插屏
                adBase = new InterstitialAdType(context, this);
                adBase.listener = (CoralADListener) mIADLoaderListener;
                break;
            }
            case VIDEO_FEED: {
                //视频流
                if (mIADLoaderListener != null && !(mIADLoaderListener instanceof CoralVideoFeedListener)) {
                    reportError(308);
                    return;
                }
                adBase = new VideoFeedLoader(context, this);
                adBase.listener = (CoralVideoFeedListener) mIADLoaderListener;
                break;
            }
            case NATIVE:  {
                //原生模板
                adBase = new NativeLoader(context, this);
                adBase.listener = (CoralADListener) mIADLoaderListener;
                break;
            }
            default:
                break;
        }
        if (adBase != null) {
            LogUtil.debug("TZSDK_ADRequest_pullAd", toString(), false);
            // The worker's values are copied at this point, so later changes to this worker's
            // fields do not reach the loader. withExtras hands over the extras before load, which
            // is where checkParams reads exclude_installed_package.
            adBase.rewardTask = rewardTask;
            adBase.taskType = taskType;
            adBase.requestData = requestData;
            adBase.width = width;
            adBase.height = height;
            adBase.count = count;
            adBase.withExtras(mExtras).load();
        }
    }

    public final void reportError(final int code) {
        // The failure is always logged, but delivery is posted through onAsyncResult. The listener
        // is read when that task runs, so a listener that is null at that moment gets nothing.
        final AdFailure failure = new AdFailure(code);
        LogUtil.error("TZSDK_ADRequest_onGetAdFailed", failure.toString(), false);
        onAsyncResult(new Runnable() {
            @Override
            public void run() {
                if (mIADLoaderListener != null) {
                    ((CoralADListener) mIADLoaderListener).onAdFailed(failure);
                }
            }
        }, false);
    }

    @Override
    public void doNext() {

    }

    @Override
    public String toString() {
        // pullAd logs this before each load to record the request parameters.
        return "ADRequest{" +
                "mADType=" + adType +
                ", mTaskType=" + taskType +
                ", mCount=" + count +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mRewardTask=" + rewardTask +
                ", mExtras=" + mExtras +
                '}';
    }
}
