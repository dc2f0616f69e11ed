/*
 * Wraps a raw ad object from an ad source together with its config, and gives callers one sequence
 * to drive it: bindAd, then show, then destroy. Subclasses render in onBind and present the ad in
 * onHandleShow. show throws unless bindAd ran first. Subclasses send their SDK callbacks into the
 * shared listenerProxy. The proxy forwards each event to the caller's listener and reports show,
 * click, close and skip actions. The show and click reports happen only once per result, however
 * often the SDK repeats them.
 */
package com.cmcm.cmgame.adnew.result;

import android.app.Activity;
import android.view.View;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdParams;
import com.cmcm.cmgame.adnew.listener.IAdOperationListener;
import com.cmcm.cmgame.adnew.source.AdSource;
import com.cmcm.cmgame.report.gamemoneysdk_sdk_ad_action;
import com.cmcm.cmgame.utils.GameAdUtils;

/**
 * 封装原始广告结果，统一广告渲染/展示调用，封装生命周期
 * 对原始广告回调的封装
 */
public abstract class AbstractAdResult<T> {

    protected static final String TAG = "gamesdk_AdResult";

    /**
     * closed is set on each close callback; clicked makes the click report and exposed action fire
     * only for the first click.
     */
    private boolean closed;
    private boolean clicked;


    /**
     * The raw SDK ad that subclasses render, show and destroy; the base class only stores it.
     */
    protected T originObj;
    protected AdConfig adConfig;
    protected AdSource adSource;
    protected AdParams adParams;

    /**
     * Set by bindAd and checked by show; it says binding was called, not that rendering succeeded.
     */
    private boolean bound;

    /**
     * Becomes true after the first onAdShowed has been handled, so later showed callbacks are
     * dropped entirely.
     */
    private boolean shown;

    /**
     * The caller's listener, which may be null; every proxy method checks it before forwarding.
     */
    private IAdOperationListener adListener;

    public AbstractAdResult(T originObj, AdConfig adConfig, AdSource adSource) {
        this.originObj = originObj;
        this.adConfig = adConfig;
        this.adSource = adSource;
    }

    /**
     * 绑定广告，主要是用来渲染广告，如果一旦触发渲染失败，需要通过 {@link #getAdOperationListenerProxy()} 方法
     * 获取 listener 进行  {@link IAdOperationListener#onAdShowFailed()} 回调，向外抛出
     */
    public void bindAd(Activity activity, AdParams params, IAdOperationListener listener) {

        // Set before onBind runs, so show is allowed even when the subclass's render later fails.
        bound = true;

        this.adParams = params;
        this.adListener = listener;

        onBind(activity, params, listener);

        // Subclasses that render asynchronously return false here and fire onBindAdCallback(true)
        // themselves once rendering succeeds.
        if (isCallbackBindImmediately()) {
            getAdOperationListenerProxy().onBindAdCallback(true);
        }

    }

    /**
     * Implementations must route SDK events through getAdOperationListenerProxy(), not the raw
     * listener, so the dedup and reporting logic applies.
     */
    protected abstract void onBind(Activity activity, AdParams params, IAdOperationListener listener);

    protected boolean isCallbackBindImmediately() {
        return true;
    }

    public final void show(Activity activity) {

        // Precondition: bindAd must have been called on this instance before any show.
        if (!bound) {
            throw new IllegalStateException("call bindAd(……) first");
        }

        onHandleShow(activity);

    }

    /**
     * 不同源可以通过该 listener 来抛出广告的包括展示，点击的结果
     */
    public IAdOperationListener getAdOperationListenerProxy() {
        // Always the same proxy instance, so the shown and clicked flags are shared by every
        // callback of this result.
        return listenerProxy;
    }


    public abstract View getView();

    protected abstract void onHandleShow(Activity activity);

    public String getAdId() {
        // When there is no config, each of these getters returns an empty string instead of null.
        return adConfig != null ? adConfig.getAdId() : "";
    }

    public String getAdType() {
        return adConfig != null ? adConfig.getAdType() : "";
    }

    public String getAdSourceName() {
        return adConfig != null ? adConfig.getAdSource() : "";
    }

    protected void exposedActon(int actionCode) {
        // Sends the game id, the configured exposed action (0 without config), the given code and
        // the source type (null without a source).
        GameAdUtils.onAdAction(getGameId(), getExposedAction(), actionCode, getSourceType());
    }

    protected String getSourceType() {
        return adSource != null ? adSource.getSourceType() : null;
    }

    protected void report(byte actionCode) {
        gamemoneysdk_sdk_ad_action report = new gamemoneysdk_sdk_ad_action();
        // The game name is passed as both the first and the sixth argument; the other values fall
        // back to empty strings when config or params are missing.
        report.doReportEx(getGameName(), getAdId(), "", actionCode,
                getPageType(), getGameName(), getAdType(), getAdSourceName());
    }

    private String getGameName() {
        return adParams != null ? adParams.getGameName() : "";
    }

    private void reportShown() {
        report((byte) 1);
    }

    private void reportClicked() {
        report((byte) 2);
    }

    private String getGameId() {
        return adParams == null ? "" : adParams.getGameId();
    }

    private String getPageType() {
        return adConfig != null ? adConfig.getPageType() :"";
    }

    private int getExposedAction() {
        return adConfig != null ? adConfig.getExposedActon() : 0;
    }

    /**
     * 先代理 listener 回调，给对应广告结果更新状态 (例如重复展示、重复点击的统计问题)
     */
    private IAdOperationListener listenerProxy = new IAdOperationListener() {

        @Override
        public void onAdShowed() {
            // For example, two onAdShowed calls forward, report code 1 and expose action 1 only
            // once; the second call returns at once and the caller is not told.
            if (shown) {
                return;
            }
            if (adListener != null) {
                adListener.onAdShowed();
            }
            reportShown();
            exposedActon(1);
            // The flag is set only after reporting, so if the caller's listener throws, the next
            // showed callback is processed again.
            shown = true;
        }

        @Override
        public void onAdClicked() {
            // The caller hears about every click, but only the first is reported; three clicks
            // give three listener calls and one report.
            if (adListener != null) {
                adListener.onAdClicked();
            }
            if (!clicked) {
                reportClicked();
                exposedActon(2);
            }
            clicked = true;
        }

        @Override
        public void onAdShowFailed() {
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
        }

        @Override
        public void onAdClosed() {
            // Close has no dedup: each close callback notifies the caller and exposes action 3
            // again.
            closed = true;
            if (adListener != null) {
                adListener.onAdClosed();
            }
            exposedActon(3);
        }

        @Override
        public void onCountdownFinish() {
            if (adListener != null) {
                adListener.onCountdownFinish();
            }
        }

        @Override
        public void onSkip() {
            if (adListener != null) {
                adListener.onSkip();
            }
            // Each skip exposes action 4 after the caller is notified.
            exposedActon(4);
        }

        @Override
        public void onRewardFinish() {
            if (adListener != null) {
                adListener.onRewardFinish();
            }
        }

        @Override
        public void onBindAdCallback(boolean success) {
            if (adListener != null) {
                adListener.onBindAdCallback(success);
            }
        }
    };


    /**
     * Does nothing here; subclasses override it to release their SDK ad and call super first.
     */
    public void destroy() {

    }


}
