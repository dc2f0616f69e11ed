/*
 * Chooses and shows interstitial ad views from the ad configuration read at construction, and
 * relays ad lifecycle events to the public eventListener. addInterstitialAd picks a BaseAdView
 * subclass by item type and provider, attaches adEventListener and shows the item. adEventListener
 * then advances per-kind indices on events 22, 23 and 24, clears the loading timeout on 17 and 18,
 * and forwards most other events. loadingTimeoutTask sends the end notice 17 and sets
 * loadingTimedOut, which makes later event 22 be ignored. eventListener must be set before any
 * event arrives. release hides the current unit and drops every pending task on the shared
 * handler.
 */
package com.selnofen;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.selnofen.AdResponse.AdData.AdGroup.AdItem;
import com.selnofen.abs.event.EventBusListener;
import com.selnofen.event.SimpleEvent;
import com.selnofen.media.ThinkoEnvironment;

/**
 * 广告控制类
 */
public final class PlayerAdView extends RelativeLayout {
  /**
   * 广告配置数据
   */
  private AdConfig2 adConfig;
  /**
   * 上下文
   */
  private Context context;

  /**
   * 加载广告索引
   */
  private int preAdIndex = 0;
  /**
   * 插播广告
   */
  private int midAdIndex = 0;
  /**
   * 后插广告索引
   */
  private int postAdIndex = 0;
  /**
   * 未使用
   */
  private int unusedIndex = 0;

  /**
   * 广告根View
   */
  private BaseAdView adUnit;

  /**
   * 是否加载广告超时
   */
  private boolean loadingTimedOut = false;

  /**
   * Handler
   */
  private Handler handler;

  /**
   * 事件回调
   */
  public EventBusListener eventListener;

  /**
   * event ID
   */
  private String eventId;

  /**
   * 加载超时任务
   */
  private Runnable loadingTimeoutTask = new Runnable() {
    public void run() {
      Logger2.debug("ThinkoPlayerAdView_sdk", "loadingAd timeout");
      // Once set, later type 22 events return early, so the end notice is not sent a second time
      // by the loading-ad path.
      loadingTimedOut = true;
      Logger2.info("ThinkoPlayerAdView_sdk", "[adEndNotify]");
      // Event 17 is the same end notice that adEventListener sends after the last loading ad
      // finishes.
      eventListener.onEvent(new SimpleEvent(17));
    }
  };

  /**
   * 广告事件回调
   */
  private EventBusListener adEventListener = new EventBusListener() {
    @Override
    public void onEvent(SimpleEvent event) {
      Logger2.debug("ThinkoPlayerAdView_sdk", "event:" + event.mType);

      switch (event.mType) {
        case 22:
          // After a timeout has already ended loading ads, a late completion must not start
          // another one.
          if (loadingTimedOut) {
            return;
          }
          // With two loading ads, the first 22 moves the index to 1 and starts the next ad; the
          // second makes it 2, which is not below the size, so the end notice 17 is sent.
          preAdIndex++;
          if (adConfig.loadingAds.size() > preAdIndex) {
            handler.removeCallbacks(loadingTimeoutTask);
            addLoadingAd();
          } else {
            handler.removeCallbacks(loadingTimeoutTask);
            Logger2.info("ThinkoPlayerAdView_sdk", "[adEndNotify]");
            eventListener.onEvent(new SimpleEvent(17));
          }
          break;
        case 23:
          // Together with the reset below, the index cycles through the list: with three items the
          // ads shown are 1, 2, 0, 1, 2, 0, because index 2 is turned into -1 and -1 + 1 gives 0
          // next time. With an empty list the index stays 0 and nothing is shown.
          midAdIndex = midAdIndex + 1 < adConfig.interstitialAds.size() ? midAdIndex + 1 : 0;
          if (adConfig.interstitialAds.size() > midAdIndex) {
            // Uses the event id stored by the last addInterstitialAd call.
            addInterstitialAd(eventId, midAdIndex);
          }
          midAdIndex = midAdIndex != adConfig.interstitialAds.size() - 1 ? midAdIndex : -1;
          break;
        case 24:
          // The post-roll index advances and wraps to -1 at the last item like the interstitial
          // index, but no post-roll ad is shown.
          postAdIndex++;
          if (adConfig.postAds.size() > postAdIndex) {
            // 不做处理
          }
          postAdIndex = postAdIndex != adConfig.postAds.size() - 1 ? postAdIndex : -1;
          break;
        case 25:
          break;
        // Both end events clear the pending timeout and then fall through so the outer listener
        // still receives them.
        case 17:
        case 18:
          handler.removeCallbacks(loadingTimeoutTask);
          // 继续交给外部回调
        default:
          // Event 25 is swallowed above; every type not handled above is passed on unchanged.
          eventListener.onEvent(event);
          break;
      }
    }
  };

  /**
   * @param context 上下文
   */
  public PlayerAdView(Context context) {
    super(context, null, -1);
    this.context = context;
    // The configuration is read once here; a null value makes addInterstitialAd log and return.
    adConfig = ThinkoEnvironment.getConfigManager().adConfig;
    // The handler is bound to the looper of the thread that constructs the view, and both the
    // timeout task and release use it.
    handler = new Handler();
  }

  private boolean isAdConfigMissing() {
    return adConfig == null;
  }

  /**
   * 添加加载广告
   */
  public static void addLoadingAd() {
    // Only logs; the type 22 branch of adEventListener calls it to move to the next loading ad.
    Logger2.debug("sdk_ad", "[addLoadingAd]");
  }

  /**
   * 插播广告添加
   *
   * @param eventId 播放eventID
   * @param index   当前播放index
   */
  public final void addInterstitialAd(String eventId, int index) {
    Logger2.debug("ThinkoPlayerAdView_sdk", "[addInterstitialAd]");

    // Stored before the config check so that event 23 can reuse it when it shows the next
    // interstitial.
    this.eventId = eventId;
    if (isAdConfigMissing()) {
      Logger2.debug("ThinkoPlayerAdView_sdk", "no ad");
      return;
    }
    if (adConfig.interstitialAds.size() > 0) {
      // index must lie inside interstitialAds; an out-of-range value makes get throw.
      AdItem adItem = adConfig.interstitialAds.get(index);


      Logger2.debug("ThinkoPlayerAdView_sdk", "unit type:" + adItem.type + ", provider:" + adItem.provider);
      // Type 1 with provider 12 gives a BeixiaoAdView and type 2 gives a CusromadAdView; other
      // types leave adUnit unchanged.
      if (adItem.type == 1) {
        if (adItem.provider == 12) {
          // For type 1 with any other provider, no view is shown.
          adUnit = new BeixiaoAdView(context, handler, this);
        } else {
          adUnit = null;
        }
      } else if (adItem.type == 2) {
        // 插入广告
        Logger2.debug("ThinkoPlayerAdView_sdk", "custom PreinsertAd");
        adUnit = new CusromadAdView(context, handler, this);
      }
      // 广告view显示
      if (null != adUnit) {
        // The listener is attached before showAd so events raised while showing reach
        // adEventListener.
        adUnit.setListener(adEventListener);
        adUnit.showAd(adItem);
      }
    } else {
      Logger2.debug("ThinkoPlayerAdView_sdk", "no interstitial ad");
    }
  }

  /**
   * 释放广告并清除Handler任务
   */
  public final void release() {
    // Passing null to removeCallbacksAndMessages removes every pending runnable and message on
    // this handler, including the loading timeout.
    destroyAdViews();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * 移除当前播放的广告
   */
  public final void removePlayingAd() {
    Logger2.debug("ThinkoPlayerAdView_sdk", "[removePlayingAd]");
    if (adUnit != null) {
      Logger2.debug("ThinkoPlayerAdView_sdk", "[removePlayingAd]");
      // The listener is detached after hiding so the hidden unit's later events no longer move the
      // indices or reach eventListener; the adUnit reference is kept.
      adUnit.hideAd();
      adUnit.setListener(null);
    }
  }

  /**
   * 销毁广告View
   */
  private void destroyAdViews() {
    // Only delegates to removePlayingAd.
    Logger2.debug("ThinkoPlayerAdView_sdk", "[destroyAdViews]");
    removePlayingAd();
  }
}
