/*
 * Shows a looping, auto-scrolling banner carousel of video, ad, page and web items inside a
 * ViewPager. setData passes the list to the inner Adapter. With two or more items the Adapter
 * reports Integer.MAX_VALUE pages and maps each page to an item by modulo, and the pager starts
 * near the middle so the user can swipe both ways. A main-looper Handler advances currentPosition
 * every interval, touches pause it, and onPageSelected keeps currentPosition in step with manual
 * swipes. Each page is bound by a per-type bind method that stores its item in the image view's
 * tag, which the shared click listener reads to launch, route or forward the click.
 */
package com.galmevel.module_base_component.ui.view.carouselview.newcarousel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galmevel.common.useranalysis.Iinterface.SwitchPageData;
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch;
import com.galmevel.common.util.DensityUtil;
import com.galmevel.module_base_component.R;
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper;
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener;
import com.galmevel.module_base_component.aroute.ARouterUtil;
import com.galmevel.module_base_component.aroute.Path;
import com.galmevel.module_base_component.aroute.PathRoute;
import com.galmevel.module_base_component.data.local.entity.AdItem;
import com.galmevel.module_base_component.data.local.entity.BaseItem;
import com.galmevel.module_base_component.data.local.entity.ChannelLive;
import com.galmevel.module_base_component.data.local.entity.VideoItem;
import com.galmevel.module_base_component.data.net.bean.RspConfig;
import com.galmevel.module_base_component.ui.view.carouselview.adapter.RecyclingPagerAdapter;
import com.galmevel.module_base_component.ui.view.carouselview.scroller.CustomDurationScroller;
import com.galmevel.module_base_component.user.UserInstance;
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil;
import com.galmevel.module_base_component.util.PageTypeSchemeUrlDataParser;
import com.galmevel.module_base_component.util.SchemeHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kwad.sdk.api.KsNativeAd;
import com.seltara.ad.bean.feedsbean.BaiduAdData;
import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.bean.feedsbean.GdtAdData;
import com.seltara.ad.bean.feedsbean.KsAdData;
import com.seltara.ad.bean.feedsbean.SnmiAdData;
import com.seltara.ad.bean.feedsbean.TTAdData;
import com.seltara.ad.view.image.CustomDraweeView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.selnofen.data.entity.PageItem;
import com.selnofen.data.entity.WebItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselNewView extends FrameLayout {

  /**
   * Delay in milliseconds between auto-scroll steps, passed to sendEmptyMessageDelayed unless
   * setInterval replaces it.
   */
  public static final int DEFAULT_INTERVAL = 1500;
  /**
   * Identity string of this instance, used to build the adapter's analysis prefix.
   */
  private final String viewTag = this.toString();
  private ViewPager viewPager;
  /**
   * Virtual page index in the adapter's range, not an index into the item list; taking it modulo
   * the item count gives the item. It is written by setData, the auto-scroll handler and
   * onPageSelected.
   */
  public int currentPosition;
  /**
   * Stays null if the reflection in initView fails, in which case the ViewPager keeps its own
   * scroller.
   */
  private CustomDurationScroller scroller;
  private long interval = DEFAULT_INTERVAL;
  /**
   * The application context is used for the root inflation and the ad logo drawables. The adapter
   * gets getContext() instead, because click handling launches with it and checks it for
   * TabPageSwitch.
   */
  private Context appContext;

  /**
   * Only the two-argument constructor sets this, and initView copies it into the adapter, so it
   * must be assigned before initView runs.
   */
  private String channelKey;

  /**
   * Optional; when null, video launches get an empty page name and id, and the click event carries
   * no pagename.
   */
  private RspConfig.DataBean.PagesBean pageData = null;

  public void setPageData(RspConfig.DataBean.PagesBean pageData) {
    this.pageData = pageData;
  }

  /**
   * Notified on every item click, ads included, before the item's own action runs; sourceName
   * falls back to "Banner" when empty.
   */
  public ReportClickListener reportClickListener;
  public String sourceName;

  public CarouselNewView(Context context) {
    super(context);
    appContext = context.getApplicationContext();
    initView();
  }

  public CarouselNewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    appContext = context.getApplicationContext();
    initView();
  }

  public CarouselNewView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    appContext = context.getApplicationContext();
    initView();
  }

  public CarouselNewView(Context context,String channelKey){
    super(context);
    appContext = context.getApplicationContext();
    // Assigned before initView so that the adapter created there receives the key.
    this.channelKey = channelKey;
    initView();
  }

  private void initView() {
    View root = LayoutInflater.from(appContext).inflate(R.layout.carousel_layout_new, this, true);
    viewPager = root.findViewById(R.id.vp);
    // Keeps currentPosition in step with swipes, so auto scroll resumes from the page the user
    // left.
    viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    viewPager.setOnTouchListener(touchListener);

    //设置page间间距
    viewPager.setPageMargin((int) (15 * DensityUtil.INSTANCE.getCurrentDensity()));
    //预加载数量
    viewPager.setOffscreenPageLimit(2);
    adapter = new Adapter(getContext());
    adapter.channelKey = this.channelKey;
    viewPager.setAdapter(adapter);
    adapter.setAnalysisPrefix(viewTag + "/Adapter");
    //设置Viewpager动画切换时间和差值器
    try {
      Field mScroller = null;
      mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);

      scroller = new CustomDurationScroller(appContext, (Interpolator) interpolator.get(null));
      mScroller.set(viewPager, scroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A message already queued keeps its old delay; the new interval applies from the next re-post.
   */
  public void setInterval(long interval) {
    this.interval = interval;
  }

  /**
   * 设置【自动轮播】动画切换时的时间倍数
   *
   * @param durationFactor 时间倍数
   */
  public void setAutoScrollDurationFactor(double durationFactor) {
    scroller.setScrollDurationFactor(durationFactor);
  }

  /**
   * Null or empty data is ignored and the previous items stay. The list is handed to the adapter
   * as given.
   */
  public void setData(ArrayList<BaseItem> data) {
    int size = data == null ? 0 : data.size();
    if (size == 0) return;

    if (size == 1) {
      adapter.setItems(data);
      viewPager.setCurrentItem(0);
      currentPosition = 0;
    } else {
      adapter.setItems(data);
      // The start is rounded down to a multiple of size so it maps to item 0. For example, with 4
      // items, 1073741823 / 4 * 4 = 1073741820, and 1073741820 % 4 = 0.
      int startPosition = (Integer.MAX_VALUE / 2) / size * size;
      viewPager.setCurrentItem(startPosition);
      currentPosition = startPosition;
    }
  }

  /**
   * The flag stops repeated calls, such as one on every ACTION_UP, from queuing extra messages
   * that would shorten the step time. At least two items are required.
   */
  public void startAutoScroll() {
    if (!autoScrolling && adapter.getItems() != null && adapter.getItems().size()>=2) {
      autoScrollHandler.sendEmptyMessageDelayed(0, interval);
      autoScrolling = true;
    }
  }

  public void stopAutoScroll() {
    // Drops the pending step, which breaks the handler's self-reposting chain.
    autoScrollHandler.removeMessages(0);
    autoScrolling = false;
  }

  /**
   * ACTION_UP and ACTION_CANCEL restart auto scroll and any other action stops it. Returning false
   * lets the ViewPager still handle the swipe.
   */
  private View.OnTouchListener touchListener = (v, event) -> {
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) startAutoScroll();
    else stopAutoScroll();
    return false;
  };

  /**
   * Bound to the main looper so that the ViewPager is only touched on the UI thread.
   */
  private Handler autoScrollHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // If the list has shrunk below two items, the flag is cleared and nothing is re-posted, so
      // the chain ends and startAutoScroll can start it again later.
      if (msg.what == 0 && adapter.getItems().size() < 2) autoScrolling = false;
      if (msg.what == 0 && adapter.getItems().size() >= 2) {
        currentPosition = currentPosition + 1;
        // Keeps the position inside the adapter's Integer.MAX_VALUE pages, whose last valid index
        // is Integer.MAX_VALUE - 1.
        if (currentPosition == Integer.MAX_VALUE) currentPosition = Integer.MAX_VALUE / 2;
        viewPager.setCurrentItem(currentPosition, true);
        // Each step re-posts itself, which forms the loop that stopAutoScroll interrupts.
        autoScrollHandler.sendEmptyMessageDelayed(0, interval);
      }
    }
  };


  /**
   * True from the moment a step chain is queued until stopAutoScroll runs or the list drops below
   * two items.
   */
  boolean autoScrolling = false;

  public class Adapter extends RecyclingPagerAdapter {
    private ArrayList<BaseItem> items;

    String channelKey;

    private Context context;
    private String analysisPrefix = "";

    public Adapter(Context context) {
      this.context = context;
    }

    @Override
    public int getCount() {
      // An empty list gives no pages and one item gives a single non-looping page. Otherwise a
      // virtual count of Integer.MAX_VALUE lets the pager scroll on in either direction.
      if (items == null || items.isEmpty()) return 0;
      if (items.size() == 1) return 1;
      else return Integer.MAX_VALUE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
      // convertView is ignored and a new layout is inflated for every page, and the holder only
      // carries views to the bind method.
      ViewHolder holder = new ViewHolder();

      convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_carousel_view_new, container, false);
      holder.container = convertView.findViewById(R.id.carousel_view_new_container);
      holder.image = convertView.findViewById(R.id.iv);
      holder.image.setOnClickListener(clickListener);
      holder.radiusCard = convertView.findViewById(R.id.gdt_feed_radius);
      holder.feedContainer = convertView.findViewById(R.id.gdt_feed_container);
      holder.title = convertView.findViewById(R.id.tv_name);
      holder.cornerMark = convertView.findViewById(R.id.ad_corner_mark);
      holder.adLogo = convertView.findViewById(R.id.ad_logo);

      holder.unifiedAdContainer = convertView.findViewById(R.id.gdt_carousel_unified_container);
      holder.gdtImage = convertView.findViewById(R.id.gdt_carousel_image);
      holder.vipMark = convertView.findViewById(R.id.carousel_vip_mark);
      // Maps the virtual page to an item, e.g. position 1073741822 with 4 items gives index 2.
      int p = position % CarouselNewView.this.adapter.getItems().size();
      BaseItem baseItem = items.get(p);

      //取消ad item的复用效果
      if (holder.radiusCard.getVisibility() != View.GONE) holder.radiusCard.setVisibility(View.GONE);
      if (holder.unifiedAdContainer.getVisibility() != View.GONE) holder.unifiedAdContainer.setVisibility(View.GONE);

      if (baseItem instanceof VideoItem) {
        bindVideoItem((VideoItem) baseItem, holder, p);
      } else if (baseItem instanceof AdItem) {
        bindAdItem((AdItem) baseItem, holder, p);
      } else if (baseItem instanceof PageItem) {
        bindPageItem((PageItem) baseItem, holder, p);
      } else if (baseItem instanceof WebItem) {
        bindWebItem((WebItem) baseItem, holder, p);
      }
      return convertView;
    }

    public void setAnalysisPrefix(String analysisPrefix) {
      this.analysisPrefix = analysisPrefix;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bind methods store the item under tag_second. It is null for an ad page without ad
        // data, so such clicks do nothing.
        Object tag = v.getTag(R.id.tag_second);
        if (tag == null) return;
        BaseItem baseItem = (BaseItem) tag;

        if (CarouselNewView.this.reportClickListener != null) {
          CarouselNewView.this.reportClickListener.reportItemClick(baseItem, TextUtils.isEmpty(CarouselNewView.this.sourceName) ? "Banner" : CarouselNewView.this.sourceName);
        }

        // Cleared only for ads; every other item type is logged as a click event below.
        boolean needReport = true;
        if (baseItem instanceof VideoItem) {
          // 启动播放

          VideoItem videoItem = (VideoItem) baseItem;
          String pageName = CarouselNewView.this.pageData != null ? (CarouselNewView.this.pageData.getName() != null ? CarouselNewView.this.pageData.getName() : "") : "";
          String pageId = CarouselNewView.this.pageData != null ? String.valueOf(CarouselNewView.this.pageData.getId()) : "";

          // Play type 41 is launched as a ChannelLive built from the show id, video id and play
          // type. Every other video goes through launchVideoItem with the page name and id.
          if (videoItem.getPlayType() == 41) {

            ChannelLive channelLive = new ChannelLive();
            channelLive.showId = videoItem.getShowId();
            channelLive.setId(videoItem.getVideoId());
            channelLive.playType = videoItem.getPlayType();

            LinkVideoMemoryUtil.INSTANCE.launchChannelByType(
                context,
                channelLive,
                "\u7126\u70b9\u56fe",
                0,
                null,
                false);

          } else {
            LinkVideoMemoryUtil.INSTANCE.launchVideoItem(context,
                    videoItem,
                    pageName,
                    pageId,
                    "\u7126\u70b9\u56fe", null,
                    false,
                    -1,
                    false
            );
          }

        } else if (baseItem instanceof AdItem) {
          // 点击广告
          AdItem adItem = (AdItem) baseItem;
          FeedsAdData feedsAdData = adItem.getFeedsAdData();
          // The clicked view is passed on to the ad data object.
          if (feedsAdData != null) {
            feedsAdData.clickAd(v);
          }
          needReport = false;
        } else if (baseItem instanceof PageItem) {
          PageItem pageItem = (PageItem) baseItem;
          if(pageItem.getPageType()!=null && pageItem.getPageType()==37 && pageItem.getPageId()!=null && pageItem.getPageId()==10005){ // 金币任务页面
            // The login path is placed first only when the user is not logged in; the coin
            // activity path is always added.
            ArrayList<Path> pathList = new ArrayList<>();
            if(!UserInstance.INSTANCE.isLogin()){
              pathList.add(new Path("/login/login",
                      true,null,null));
            }
            pathList.add(new Path("/shop/coin_activity",
                    false,null,null));
            // 指定跳转到金币任务
            ARouterUtil.INSTANCE.buildPostcard(new PathRoute(0,pathList)).navigation();
          }
          else {
            // 点击打开页面
            String url = pageItem.getUrl();
            // The URL is parsed into tab-switch data. The route falls back to SchemeHandler when
            // parsing yields null, when the context cannot switch tabs, or when switchPage returns
            // false.
            SwitchPageData pageData = PageTypeSchemeUrlDataParser.INSTANCE.parse(url);
            if (pageData != null && context instanceof TabPageSwitch) {
              if (((TabPageSwitch) context).switchPage(pageData)) {
              } else {
                SchemeHandler.INSTANCE.routeUri(pageItem.getUrl());
              }
            } else {
              SchemeHandler.INSTANCE.routeUri(pageItem.getUrl());
            }
          }
        } else if (baseItem instanceof WebItem) {
          // 打开网页
          WebItem webItem = (WebItem) baseItem;
          SchemeHandler.INSTANCE.routeUri(webItem.getUrl());
        }

        // 对除AD外的banner做点击上报
        if (needReport) {
          // Logs click_recommend with the item title as rdesc and the page name when known.
          // Nothing is logged when the title is null or empty or a JSON put fails.
          JSONObject props = new JSONObject();
          try {
            String rdesc = baseItem.getTitle();
            if (CarouselNewView.this.pageData != null) {
              if (CarouselNewView.this.pageData.getName() != null)
                props.put("pagename", CarouselNewView.this.pageData.getName());
            }
            if (rdesc == null || rdesc.isEmpty()) return;
            props.put("rdesc", rdesc);
          } catch (JSONException e) {
            e.printStackTrace();
            return;
          }
          DataRangerHelper.trackEvent("click_recommend", props);
        }
      }
    };

    public void setItems(ArrayList<BaseItem> items) {
      // Together with POSITION_NONE in getItemPosition, this makes the ViewPager destroy and
      // rebuild every live page.
      this.items = items;
      notifyDataSetChanged();
    }

    public ArrayList<BaseItem> getItems() {
      return items;
    }

    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    /**
     * A fresh holder is made in each getView call and is never stored on the view.
     */
    private class ViewHolder {
      RelativeLayout container;
      CustomDraweeView image;
      TextView title;
      TextView cornerMark;
      ImageView adLogo;
      CardView radiusCard;
      FrameLayout feedContainer;
      TextView vipMark;
      //广点通新版广告容器
      NativeAdContainer unifiedAdContainer;
      //广点通新版使用，承载广点通返回的图片
      SimpleDraweeView gdtImage;
    }
  }

  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
      // Keeps auto scroll in step with manual swipes, since the handler increments from this
      // value.
      currentPosition = position;
      int p = position % adapter.getItems().size();
      BaseItem baseItem = adapter.getItems().get(p);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
  }

  /**
   * Created in initView, which every constructor calls.
   */
  private Adapter adapter;

  private void bindVideoItem(VideoItem videoItem, Adapter.ViewHolder holder, int p) {
    // A blank title or the literal text "null" clears the title.
    if (TextUtils.isEmpty(videoItem.getVideoName()) || "null".equals(videoItem.getVideoName())) {
      holder.title.setText(null);
    } else {
      holder.title.setText(videoItem.getVideoName());
    }
    // Permissions 1 and 2 show the mark with different backgrounds; any other value hides it.
    if(videoItem.getPermission() == 1){
      holder.vipMark.setBackgroundResource(R.drawable.shape_vip_mark_bottom_radius);
      holder.vipMark.setVisibility(VISIBLE);
    }else if(videoItem.getPermission() == 2){
      holder.vipMark.setBackgroundResource(R.drawable.shape_vip_free_limit_mark_bottom_radius);
      holder.vipMark.setVisibility(VISIBLE);
    }else{
      holder.vipMark.setVisibility(GONE);
    }
    holder.image.setImageURI(videoItem.getImage());
    // Stored for clickListener, which dispatches on the item's type.
    holder.image.setTag(R.id.tag_second, videoItem);
    holder.cornerMark.setVisibility(GONE);
    holder.adLogo.setVisibility(GONE);
  }

  private void bindAdItem(AdItem adItem, Adapter.ViewHolder holder, int p) {
    // Null ad data leaves the page blank and clickless. None of the ad-type branches below match
    // null, although the corner mark is still shown.
    FeedsAdData feedsAdData = adItem.getFeedsAdData();
    if (feedsAdData != null) {
      if (TextUtils.isEmpty(feedsAdData.getTitle()) || "null".equals(feedsAdData.getTitle())) {
        holder.title.setText(null);
      } else {
        holder.title.setText(feedsAdData.getTitle());
      }
      //图片不为空时设置banner图
      if (!TextUtils.isEmpty(feedsAdData.getImage())) {
        //新版广点通的图片在下面单独设置
        boolean isOldGDT = true;
        if (feedsAdData instanceof GdtAdData) {
          if (((GdtAdData) feedsAdData).unifiedADData != null) {
            isOldGDT = false;
          }
        }
        if (isOldGDT) {
          if(feedsAdData instanceof SnmiAdData){
            holder.image.setImageUrl((SnmiAdData) feedsAdData);
          }else{
            holder.image.setImageURI(feedsAdData.getImage());
          }
        }
      }
      // Wraps the same FeedsAdData in a new AdItem, so the click listener reaches the ad through
      // getFeedsAdData.
      holder.image.setTag(R.id.tag_second, new AdItem(feedsAdData));
      // The ad is reported as shown when its page is bound, including offscreen pages. SnmiAdData
      // is the only type that is never reported here.
      if (!(feedsAdData instanceof SnmiAdData)) {
        feedsAdData.reportAdShown(holder.image);
      }
    } else {
      holder.title.setText("");
      holder.image.setImageURI("");
      holder.image.setTag(R.id.tag_second, null);
    }

    holder.cornerMark.setVisibility(VISIBLE);
    //按广告来源设置角标和交互
    if (feedsAdData instanceof GdtAdData) {
      GdtAdData gdtAdData = (GdtAdData) feedsAdData;
      //广点通新版SDK 加载的banner图片
      if (gdtAdData.unifiedADData != null) {
        //显示广点通新版的CardView
        holder.radiusCard.setVisibility(View.VISIBLE);
        holder.unifiedAdContainer.setVisibility(View.VISIBLE);
        holder.gdtImage.setImageURI(feedsAdData.getImage());
        //设置广点通新版SDK 广告view监听,将NativeAdContainer 和 SimpleDraweeView 一起作为参数传进去
        gdtAdData.setUnifiedADListener(holder.unifiedAdContainer, holder.gdtImage, null);
      } else {
        // Express ads show their logo, then move the NativeExpressADView into this page's feed
        // container.
        holder.adLogo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.gdt_logo));
        holder.adLogo.setVisibility(VISIBLE);
        NativeExpressADView nativeADDataRef = gdtAdData.nativeADDataRef;
        // With no express view the radius card stays hidden and the page shows only the image and
        // title.
        if (nativeADDataRef == null) return;
        // A view can have only one parent. An express ad view still held by a detached page is
        // taken out of it; one attached to a live page is left there rather than added here,
        // which would throw.
        if (nativeADDataRef.getParent() instanceof ViewGroup
            && ((View) nativeADDataRef.getParent()).getWindowToken() == null) {
          ((ViewGroup) nativeADDataRef.getParent()).removeView(nativeADDataRef);
        }
        // The view is still attached to a live page, so this page is left without it.
        if (nativeADDataRef.getParent() != null) return;
        if (holder.radiusCard.getVisibility() != VISIBLE) holder.radiusCard.setVisibility(View.VISIBLE);
        //将item view中内嵌带广点通view重新渲染
        nativeADDataRef.render();
        // Clears any earlier child so that the container holds only this ad view.
        holder.feedContainer.removeAllViews();
        holder.feedContainer.addView(nativeADDataRef);
      }
    } else if (feedsAdData instanceof KsAdData) {
      // Kuaishou-style ads show their content as the title and get a semi-transparent black logo
      // background.
      holder.title.setText(feedsAdData.getContent());
      holder.adLogo.setBackgroundColor(Color.parseColor("#88000000"));
      KsNativeAd ksNativeAd = ((KsAdData) feedsAdData).getKsNativeAd();
      List<View> clickViewList = new ArrayList<>();
      clickViewList.add(holder.image);
      // The container is registered with the image as the click view, and the SDK callbacks
      // forward clicks and impressions to the ad data using the container.
      ksNativeAd.registerViewForInteraction(holder.container, clickViewList, new KsNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
          feedsAdData.clickAd(holder.container);

        }

        @Override
        public void onAdShow(KsNativeAd ksNativeAd) {
          feedsAdData.reportAdShown(holder.container);
        }

        @Override
        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
          return false;
        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogShow() {

        }
      });

    } else if (feedsAdData instanceof BaiduAdData) {
      // Baidu ads only get their logo; clicks go through clickListener like other ads.
      holder.adLogo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.baidu_logo));
      holder.adLogo.setVisibility(VISIBLE);
    } else if (feedsAdData instanceof TTAdData) {
      TTAdData ttAdData = (TTAdData) feedsAdData;
      // The container and image are registered with the feed ad, and both click callbacks forward
      // to clickAd with the container.
      ttAdData.getTTFeedAd().registerViewForInteraction(holder.container, holder.image, new TTNativeAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
          feedsAdData.clickAd(holder.container);
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
          feedsAdData.clickAd(holder.container);
        }

        @Override
        public void onAdShow(TTNativeAd ttNativeAd) {
          feedsAdData.reportAdShown(holder.container);
        }
      });
      holder.adLogo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.tt_logo));
      holder.adLogo.setVisibility(VISIBLE);
    }
  }


  /**
   * Same pattern as video items without the permission mark. The item is tagged so that a click
   * routes by URL.
   */
  private void bindPageItem(PageItem pageItem, Adapter.ViewHolder holder, int p) {
    if (TextUtils.isEmpty(pageItem.getTitle()) || "null".equals(pageItem.getTitle())) {
      holder.title.setText(null);
    } else {
      holder.title.setText(pageItem.getTitle());
    }
    holder.image.setImageURI(pageItem.getImage());
    holder.image.setTag(R.id.tag_second, pageItem);
    holder.cornerMark.setVisibility(GONE);
    holder.adLogo.setVisibility(GONE);
  }

  /**
   * Web items bind like page items, and a click routes their URL through SchemeHandler.
   */
  private void bindWebItem(WebItem webItem, Adapter.ViewHolder holder, int p) {
    if (TextUtils.isEmpty(webItem.getTitle()) || "null".equals(webItem.getTitle())) {
      holder.title.setText(null);
    } else {
      holder.title.setText(webItem.getTitle());
    }
    holder.image.setImageURI(webItem.getImage());
    holder.image.setTag(R.id.tag_second, webItem);
    holder.cornerMark.setVisibility(GONE);
    holder.adLogo.setVisibility(GONE);
  }
}
