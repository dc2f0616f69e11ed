/*
 * A looping image carousel built on a ViewPager: setData hands a list of items to the inner
 * Adapter, which pads a list of more than one item with a copy of the last item at page 0 and of
 * the first item at the end, so swiping wraps around, and it draws one indicator dot per real
 * item. Auto-scroll runs on a Handler only while the view is attached and the parent has reported
 * itself both resumed and visible; a touch pauses it and lifting the finger restarts it. Once a
 * scroll settles on a padded page, the page listener jumps silently to that page's real twin and
 * moves the enlarged selected dot. Each page binds a video, ad, page or web item and stores it as
 * a view tag, which the shared click listener reads to open, route or click the ad before logging
 * an analytics event.
 */
package com.galmevel.module_base_component.ui.view.carouselview.oldcarousel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galmevel.common.useranalysis.Iinterface.SwitchPageData;
import com.galmevel.common.useranalysis.Iinterface.TabPageSwitch;
import com.galmevel.module_base_component.R;
import com.galmevel.module_base_component.analysis_and_report.DataRangerHelper;
import com.galmevel.module_base_component.analysis_and_report.ReportClickListener;
import com.galmevel.module_base_component.aroute.ARouterUtil;
import com.galmevel.module_base_component.aroute.Path;
import com.galmevel.module_base_component.aroute.PathRoute;
import com.galmevel.module_base_component.callback.IFront;
import com.galmevel.module_base_component.data.local.entity.AdItem;
import com.galmevel.module_base_component.data.local.entity.BaseItem;
import com.galmevel.module_base_component.data.local.entity.VideoItem;
import com.galmevel.module_base_component.data.net.bean.RspConfig;
import com.galmevel.module_base_component.ui.view.carouselview.adapter.RecyclingPagerAdapter;
import com.galmevel.module_base_component.ui.view.carouselview.scroller.CustomDurationScroller;
import com.galmevel.module_base_component.user.UserInstance;
import com.galmevel.module_base_component.util.LinkVideoMemoryUtil;
import com.galmevel.module_base_component.util.PageTypeSchemeUrlDataParser;
import com.galmevel.module_base_component.util.SchemeHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seltara.ad.bean.feedsbean.BaiduAdData;
import com.seltara.ad.bean.feedsbean.FeedsAdData;
import com.seltara.ad.bean.feedsbean.GdtAdData;
import com.seltara.ad.bean.feedsbean.SnmiAdData;
import com.seltara.ad.bean.feedsbean.TTAdData;
import com.seltara.ad.utils.Utils;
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

public class CarouseOldView extends FrameLayout {

    /**
     * Milliseconds between auto-scroll steps, since the value goes straight to
     * Handler.postDelayed; setInterval can replace it.
     */
    public static final int DEFAULT_INTERVAL = 1500;

    /**
     * Dot diameter in dp. The selected dot is 3 dp wider and taller, and every dot has a left
     * margin of twice this size.
     */
    private static final int DEFAULT_DOT_SIZE = 3;
    /**
     * Object.toString gives each instance its own value, which becomes the prefix of the adapter's
     * log tag.
     */
    private final String tag = toString();
    private ViewPager viewPager;
    private Adapter adapter;
    private LinearLayout indicatorLayout;
    private Handler handler = new Handler();
    private List<View> indicatorViews = new ArrayList<>(); //指示器
    /**
     * True while autoScrollTask is queued on the handler. It keeps startAutoScroll from posting
     * the task twice and lets stopAutoScroll skip the removal when nothing is queued.
     */
    private boolean autoScrolling;
    private long interval = DEFAULT_INTERVAL;
    private int dotSize = DEFAULT_DOT_SIZE;
    /**
     * parentResumed, parentVisible and attached must all be true before auto-scroll starts. Each
     * is set by a different caller, and whichever arrives last starts the scroll.
     */
    private boolean parentResumed = false;
    private boolean parentVisible = false;
    private boolean attached;//判断viewPager全局可见
    /**
     * Takes the place of the pager's own scroller so the scroll duration can be scaled. init
     * assigns it only if the reflective swap succeeds.
     */
    private CustomDurationScroller scroller;
    private Context appContext;
    /**
     * Adapter page index that auto-scroll last moved to. For N real items it runs from 1 to N and
     * is resynced whenever a scroll settles.
     */
    private int currentPosition;
    private String sourceTag;
    public String sourceName;//上报时的标记，资源位名称
    public ReportClickListener clickListener;
    private RspConfig.DataBean.PagesBean pageData = null;

    public CarouseOldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();

        init();
    }

    public CarouseOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        init();
    }

    public CarouseOldView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        init();
    }

    /**
     * sourceTag is assigned before init so the adapter created there receives it. The other
     * constructors leave it null.
     */
    public CarouseOldView(Context context, String sourceTag) {
        super(context);
        appContext = context.getApplicationContext();
        this.sourceTag = sourceTag;
        init();
    }

    /**
     * Restarts auto-scroll when the view comes back into a window, but only if the parent already
     * reported itself resumed and visible.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (parentResumed && parentVisible) {
            startAutoScroll();
            ArrayList<BaseItem> items = adapter.getItems();
            int size = items != null ? items.size() : 0;

        }
    }

    /**
     * Stops the handler from reposting the task while the view is off screen; onAttachedToWindow
     * may start it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAutoScroll();
    }

    private void init() {

        setBackgroundColor(0xFFF2F2F2);

        // The layout is inflated with the application context, but the adapter below gets the
        // view's own context. The click listener checks that context for TabPageSwitch and passes
        // it on when opening video items.
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.carousel_layout_old, this, true);

        viewPager = (ViewPager) contentView.findViewById(R.id.vp);

        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // The listener returns false, so the pager still receives every event and swiping keeps
        // working while auto-scroll is paused.
        viewPager.setOnTouchListener(touchListener);

        adapter = new Adapter(getContext());
        adapter.sourceTag = sourceTag;
        viewPager.setAdapter(adapter);

        adapter.setLogTag(this.tag + "/Adapter");

        //替换scroller
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new CustomDurationScroller(appContext,
                    (Interpolator) interpolatorField.get(null));
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.indicator_layout);

    }

    /**
     * Draws one dot per real item: getCount() - 2 equals N only when there are two or more items,
     * which is the only case in which setData calls this. For example, with 4 items getCount is 6,
     * so 4 dots are drawn. With dotSize 3, the first dot is selected and is dip2px(3) + dip2px(3)
     * pixels wide, and the others are dip2px(3) wide. Every dot has a left margin of 2 *
     * dip2px(3).
     */
    private void addIndicatorDots() {
        int count = adapter.getCount() - 2;
        for (int i = 0; i < count; i++) {
            View view = new View(appContext);
            view.setBackgroundResource(R.drawable.carousel_dot);
            int lpSize = Utils.dip2px(appContext, dotSize);
            int viewSize;
            if (i == 0) {
                viewSize = Utils.dip2px(appContext, 3.0F) + lpSize;
                view.setSelected(true);
            } else {
                viewSize = Utils.dip2px(appContext, dotSize);
                view.setSelected(false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSize, viewSize);
            lp.setMargins(2 * lpSize, 0, 0, 0);

            indicatorLayout.addView(view, lp);
            indicatorViews.add(view);
        }
    }

    /**
     * Selection is shown both by the selected drawable state and by new, larger layout params. The
     * margin is rebuilt so the dots keep their spacing.
     */
    private void updateIndicatorSelected(int ind) {
        View view = indicatorViews.get(ind);
        view.setSelected(true);
        int lpSize = Utils.dip2px(appContext, dotSize);
        int selectedSize = Utils.dip2px(appContext, 3.0F) + lpSize;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(selectedSize, selectedSize);
        lp.setMargins(2 * lpSize, 0, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * Shrinks the dot back to dotSize and keeps the same left margin as the other dots.
     */
    private void updateIndicatorUnselected(int ind) {
        View view = indicatorViews.get(ind);
        view.setSelected(false);
        int lpSize = Utils.dip2px(appContext, dotSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lpSize, lpSize);
        lp.setMargins(2 * lpSize, 0, 0, 0);
        view.setLayoutParams(lp);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Passes the factor to the reflected scroller. It has an effect only if the swap in init
     * succeeded.
     */
    public void setAutoScrollDurationFactor(double durationFactor) {
        scroller.setScrollDurationFactor(durationFactor);
    }

    /**
     * getCount() > 3 means at least two real items, since 2 items give 4 pages, 1 item gives 1
     * page and an empty list gives 0. A single banner never auto-scrolls.
     */
    public void startAutoScroll() {
        if (!autoScrolling && adapter.getCount() > 3) {
            handler.postDelayed(autoScrollTask, interval);
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            autoScrolling = false;
        }
    }

    /**
     * Records whether the parent page is visible. Showing it starts auto-scroll if the view is
     * attached and the parent is resumed; hiding it always stops auto-scroll.
     */
    public void setParentUserVisibleHint(boolean visible) {
        if (visible) {
            parentVisible = true;
            if (attached && parentResumed) {
                startAutoScroll();
                ArrayList<BaseItem> items = adapter.getItems();
                int size = items != null ? items.size() : 0;

            }
        } else {
            parentVisible = false;
            stopAutoScroll();
        }
    }

    /**
     * Same contract as setParentUserVisibleHint but for the resumed state. Both flags must be
     * true, together with attached, for scrolling to start.
     */
    public void setParentResume(boolean resumed) {
        parentResumed = resumed;
        if (resumed) {
            if (attached && parentVisible) {
                startAutoScroll();
                ArrayList<BaseItem> items = this.adapter.getItems();
                int size = items != null ? items.size() : 0;

            }
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Advances to the next page. With N = 3 the formula sends page 1 to 2, 2 to 3 and 3 to 4 (the
     * padded copy of the first item). The page listener normally resyncs page 4 back to 1 once the
     * scroll settles.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            currentPosition = currentPosition % (adapter.getCount() - 2 + 1) + 1;
            // The result is 1 only when currentPosition was 0 or N + 1, that is, still on a padded
            // page. In that case the pager jumps to page 1 without animation, and the task runs
            // again at once so the next step animates from 1 to 2 instead of sitting on a
            // duplicate.
            if (currentPosition == 1) {
                viewPager.setCurrentItem(currentPosition, false);
                handler.post(autoScrollTask);
            } else {
                viewPager.setCurrentItem(currentPosition);
                // The delay adds the scroll animation time, so the visible pause on each page
                // lasts the full interval.
                handler.postDelayed(autoScrollTask, interval + scroller.getDuration());
            }
        }
    };

    /**
     * Holding a finger on the pager pauses auto-scroll. Lifting it or a cancel restarts it, and
     * startAutoScroll applies its usual item-count check.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
            return false;
        }
    };


    /**
     * Kept only so the click event can carry the page name as "pagename".
     */
    public void setPageData(RspConfig.DataBean.PagesBean pageData) {
        this.pageData = pageData;
    }

    /**
     * The adapter must get the new list first, because addIndicatorDots reads adapter.getCount().
     * Old dots are cleared even when the new list is null or has a single item. In that case no
     * dots are drawn, auto-scroll stays stopped and the pager stays on page 0.
     */
    public void setData(ArrayList<BaseItem> data) {
        adapter.setItems(data);
        stopAutoScroll();
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        int indicatorSize = (data == null ? 0 : data.size());
        if (indicatorSize > 1) {
            addIndicatorDots();
            // Page 1 holds the first real item; page 0 is the padded copy of the last item.
            viewPager.setCurrentItem(1);
            currentPosition = 1;
            // The non-short-circuit & gives the same result as && here, because all three operands
            // are plain boolean fields.
            if (attached & parentResumed & parentVisible) {
                startAutoScroll();
            }
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * When a scroll settles on a padded edge page, the pager jumps without animation to the
         * matching real page. With N = 3, page 0 becomes 3 and page 4 becomes 1, so the user never
         * notices the wrap. currentPosition is then resynced so auto-scroll continues from where
         * the user stopped.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            int count = adapter.getCount() - 2;
            if (count >= 2 && state == ViewPager.SCROLL_STATE_IDLE) {
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(count, false);
                } else if (viewPager.getCurrentItem() == count + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                currentPosition = viewPager.getCurrentItem();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Maps the adapter page to a dot index. With N = 3, page 4 (the copy of the first item)
         * lights dot 0, page 0 (the copy of the last item) lights dot 2, and page 2 lights dot 1.
         * Only real pages set report.
         */
        @Override
        public void onPageSelected(int position) {
            boolean report = false;
            int index = 0;
            if (position == indicatorViews.size() + 1) {
                index = 0;
                updateIndicatorSelected(index);
                for (int i = 1; i < indicatorViews.size(); i++) {
                    updateIndicatorUnselected(i);
                }
            } else if (position == 0) {
                index = indicatorViews.size() - 1;
                updateIndicatorSelected(index);
                for (int i = 0; i < indicatorViews.size() - 1; i++) {
                    updateIndicatorUnselected(i);
                }
            } else {
                int checkedPosition = position - 1;
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (i == checkedPosition) {
                        updateIndicatorSelected(i);
                    } else {
                        updateIndicatorUnselected(i);
                    }
                }
                report = true;
                index = checkedPosition;
            }
            if (report && adapter.getItems().size() > index) {
                BaseItem item = adapter.getItems().get(index);
            }
        }
    }

    private void checkFrontState(int position, BaseItem item) {
        Context context = getContext();
        if (context instanceof IFront && !((IFront) context).isFront()) {
            Log.i("CarouselNewView", "return");
        }
    }

    /**
     * Serves pages for the carousel. A list of two or more items is padded at both ends so the
     * pager can wrap, and each page's view is reused through a ViewHolder kept as the view's tag.
     */
    public class Adapter extends RecyclingPagerAdapter {
        public static final String TYPE_FOCUS = "focus";
        public String sourceTag;
        private Context context;

        private ArrayList<BaseItem> items;

        private String logTag = "CarouselView.Adapter";

        public Adapter(Context context) {
            this.context = context;

        }

        /**
         * A null or empty list gives 0 pages, a single item gives 1 page with no padding, and N >
         * 1 items give N + 2 pages. For example, 3 items give 5 pages.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (items != null) {
                int size = items.size();
                if (size == 1) {
                    count = 1;
                } else if (size > 1) {
                    count = size + 2;
                }
            }
            return count;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a new
         * list from setItems replaces the pages on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int newPosition;
            // Turns the pager position into a list index. With 3 items, position 0 maps to 2 (the
            // last item), position 4 maps to 0 (the first item), and position 2 maps to 1. A
            // single item always maps to 0.
            if (items.size() > 1) {
                if (position == 0) {
                    newPosition = items.size() - 1;
                } else if (position == items.size() + 1) {
                    newPosition = 0;
                } else {
                    newPosition = position - 1;
                }
            } else {
                newPosition = 0;
            }

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_old_view, parent, false);
                holder.container = convertView.findViewById(R.id.carousel_old_container);
                holder.image = convertView.findViewById(R.id.iv);
                // The listener is attached once, when the view is inflated. It reads the item from
                // the tag at click time, so a reused view always acts on the item it currently
                // shows.
                holder.image.setOnClickListener(itemClickListener);

                holder.feedContainer = convertView.findViewById(R.id.gdt_feed_container);
                holder.unifiedContainer = convertView.findViewById(R.id.gdt_carousel_unified_container_old);
                holder.unifiedImage = convertView.findViewById(R.id.gdt_carousel_image_old);

                holder.title = convertView.findViewById(R.id.tv);
                holder.cornerMark = convertView.findViewById(R.id.ad_corner_mark);
                holder.logo = convertView.findViewById(R.id.ad_logo);

                holder.unifiedContainer.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A reused view may last have shown an ad, so the unified ad container is hidden
                // and any express ad view is removed before binding again.
                holder.unifiedContainer.setVisibility(View.GONE);
                holder.feedContainer.removeAllViews();
            }


            BaseItem baseItem = items.get(newPosition);
            if (baseItem instanceof VideoItem) {
                VideoItem videoItem = (VideoItem) baseItem;

                bindVideoItem(videoItem, holder, newPosition);
            } else if (baseItem instanceof AdItem) {
                AdItem adItem = (AdItem) baseItem;

                bindAdItem(adItem, holder, newPosition);
            } else if (baseItem instanceof PageItem) {
                PageItem pageItem = (PageItem) baseItem;
                bindPageItem(pageItem, holder, newPosition);
            } else if (baseItem instanceof WebItem) {
                WebItem webItem = (WebItem) baseItem;
                bindWebItem(webItem, holder, newPosition);
            }
            return convertView;
        }

        public void setLogTag(String logTag) {
            this.logTag = logTag;
        }

        public void setItems(ArrayList<BaseItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ArrayList<BaseItem> getItems() {
            return items;
        }

        private class ViewHolder {
            RelativeLayout container;
            CustomDraweeView image;
            TextView title;
            TextView cornerMark;
            ImageView logo;
            FrameLayout feedContainer;
            NativeAdContainer unifiedContainer;
            SimpleDraweeView unifiedImage;
        }

        /**
         * Handles a tap on any page image. An image with no tagged item, such as an ad whose data
         * was null, ignores the tap. Otherwise the click is reported to clickListener, using
         * "Banner" when sourceName is empty, and then the action for the item's type runs.
         */
        private OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag(R.id.tag_second);
                if (object == null) {
                    return;
                }
                Log.i("liucien", "CarouseOldView clicked, object1:" + object);
                boolean reportCliced = !(object instanceof AdItem);

                BaseItem item = (BaseItem) object;
                if (clickListener != null) {
                    clickListener.reportItemClick(item, TextUtils.isEmpty(sourceName) ? "Banner" : sourceName);
                }
                if (object instanceof VideoItem) {
                    LinkVideoMemoryUtil.INSTANCE.launchVideoItem(
                            context,
                            (VideoItem) object,
                            "",
                            "",
                            "焦点图",
                            null,
                            false,
                            -1,
                            false);
                } else if (object instanceof AdItem) {
                    // Ad clicks are passed to the ad data object with the tapped view.
                    // reportCliced is false for ads, so they never send the analytics event below.
                    FeedsAdData feedsAdData = ((AdItem) object).getFeedsAdData();
                    if (feedsAdData != null) {
                        feedsAdData.clickAd(v);
                    }
                } else if (object instanceof PageItem) {
                    PageItem pageItem = ((PageItem) object);
                    // A PageItem with exactly this content type and content id goes straight to
                    // the coin activity route. A login route is placed in front of it when the
                    // user is not logged in.
                    if (pageItem.getContentType() != null && pageItem.getContentType() == 37 && pageItem.getContentId() != null && pageItem.getContentId() == 10005) {
                        ArrayList<Path> routes = new ArrayList<>();
                        if (!UserInstance.INSTANCE.isLogin()) {
                            routes.add(new Path("/login/login", true, null, null));
                        }
                        routes.add(new Path("/shop/coin_activity", false, null, null));
                        ARouterUtil.INSTANCE.buildPostcard(new PathRoute(0, routes))
                                .navigation();
                    } else {
                        String url = pageItem.getUrl();
                        // Otherwise the URL is first tried as an in-app tab switch. It falls back
                        // to plain scheme routing when parsing returns null, when the context is
                        // not a TabPageSwitch, or when switchPage returns false.
                        SwitchPageData data = PageTypeSchemeUrlDataParser.INSTANCE.parse(url);
                        if (data == null || !(context instanceof TabPageSwitch)|| !((TabPageSwitch) context).switchPage(data)) {
                            SchemeHandler.INSTANCE.routeUri(pageItem.getUrl());
                        }
                    }

                } else if (item instanceof WebItem) {
                    String url = ((WebItem) item).getUrl();
                    SchemeHandler.INSTANCE.routeUri(url);
                }
                // The event is sent only when the item has a non-empty title. A null or empty
                // title, or a JSONException, returns without tracking anything.
                if (reportCliced) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String title = item.getTitle();
                        if (pageData != null && pageData.getName() != null) {
                            jsonObject.put("pagename", pageData.getName());
                        }
                        if (title == null || title.isEmpty()) {
                            return;
                        }
                        jsonObject.put(
                                "rdesc",
                                title
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    DataRangerHelper.trackEvent("click_recommend", jsonObject);
                }
            }
        };
    }

    /**
     * The literal string "null" counts as a missing title. The ad badge and logo are hidden
     * because the reused holder may last have shown an ad.
     */
    private void bindVideoItem(VideoItem videoItem, Adapter.ViewHolder holder, int realPosition) {
        if (!TextUtils.isEmpty(videoItem.getVideoName()) && !"null".equals(videoItem.getVideoName())) {
            holder.title.setText(videoItem.getVideoName());
        } else {
            holder.title.setText(null);
        }
        holder.image.setImageURI(videoItem.getImage());
        holder.image.setTag(R.id.tag_second, videoItem);
        holder.cornerMark.setVisibility(View.GONE);
        holder.logo.setVisibility(View.GONE);
    }

    /**
     * Binds an ad page. It sets the title and image, tags the image for clicks and reports an
     * impression, then shows the ad badge. Finally it adds the logo and interaction hooks for the
     * ad data's own type.
     */
    private void bindAdItem(AdItem adItem, Adapter.ViewHolder holder, int realPosition) {


        FeedsAdData feedsAdData = adItem.getFeedsAdData();
        if (feedsAdData != null) {
            if (!TextUtils.isEmpty(feedsAdData.getTitle()) && !"null".equals(feedsAdData.getTitle())) {
                holder.title.setText(feedsAdData.getTitle());
            } else {
                holder.title.setText(null);
            }

            if (!TextUtils.isEmpty(feedsAdData.getImage())) {
                // A GdtAdData with unifiedADData draws its image into the unified container
                // further down, so the main image is left alone. SnmiAdData has its own loading
                // overload on CustomDraweeView.
                if (!(feedsAdData instanceof GdtAdData && ((GdtAdData) feedsAdData).unifiedADData != null)) {
                    if (feedsAdData instanceof SnmiAdData) {
                        holder.image.setImageUrl((SnmiAdData) feedsAdData);
                    } else {
                        holder.image.setImageURI(feedsAdData.getImage());
                    }
                }
            }

            // The tag is a new AdItem that wraps the same ad data, so the click listener can read
            // it back through getFeedsAdData.
            holder.image.setTag(R.id.tag_second, new AdItem(feedsAdData));

            // Every non-Snmi ad reports an impression each time its page is bound. For TTAdData,
            // onAdShow below also reports one.
            if(!(feedsAdData instanceof SnmiAdData)){
                //主动上报展示
                feedsAdData.reportAdShown(holder.image);
            }
        } else {
            // With no ad data the tag is cleared, so the click listener ignores taps on this page.
            holder.title.setText("");
            holder.image.setImageURI("");
            holder.image.setTag(R.id.tag_second, null);
        }

        // 广告标识
        holder.cornerMark.setVisibility(View.VISIBLE);

        // 广告专属logo
        if (feedsAdData instanceof GdtAdData) {
            GdtAdData gdtAdData = (GdtAdData) feedsAdData;
            if (gdtAdData.unifiedADData != null) {
                // Unified ads draw into their own container, which gets the image and the ad
                // listener. getView hides the container again before the view is reused.
                holder.unifiedContainer.setVisibility(View.VISIBLE);

                holder.unifiedImage.setImageURI(feedsAdData.getImage());
                gdtAdData.setUnifiedADListener(holder.unifiedContainer, holder.unifiedImage, null);
            } else {
                holder.logo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.gdt_logo));
                holder.logo.setVisibility(View.VISIBLE);

                // An Android view can have only one parent. An express ad view still held by a
                // detached page is taken out of it; one shown on a live page is left out of this
                // page, because adding it would throw.
                NativeExpressADView nativeExpressADView = gdtAdData.nativeADDataRef;
                if (nativeExpressADView == null) {
                    return;
                }
                if (nativeExpressADView.getParent() instanceof ViewGroup
                        && ((View) nativeExpressADView.getParent()).getWindowToken() == null) {
                    ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                }
                if (nativeExpressADView.getParent() != null) {
                    return;
                }
                // The view is rendered and placed into this page's feed container only once it has
                // no parent. Any view left from an earlier bind is removed first.
                nativeExpressADView.render();
                holder.feedContainer.removeAllViews();
                holder.feedContainer.addView(nativeExpressADView);

            }
        } else if (feedsAdData instanceof BaiduAdData) {
            holder.logo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.baidu_logo));
            holder.logo.setVisibility(View.VISIBLE);
        } else if (feedsAdData instanceof TTAdData) {
            // The container and image are registered with the TTNativeAd. Each of its callbacks
            // passes the click or show on to the ad data object, using the container as the view.
            TTNativeAd ad = ((TTAdData) feedsAdData).getTTFeedAd();
            ad.registerViewForInteraction(holder.container, holder.image, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    feedsAdData.clickAd(holder.container);
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    feedsAdData.reportAdShown(holder.container);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    feedsAdData.clickAd(holder.container);
                }
            });
            holder.logo.setImageDrawable(appContext.getResources().getDrawable(R.drawable.tt_logo));
            holder.logo.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Same binding as for page items: title with "null" treated as missing, image URL, click tag,
     * and ad badge and logo hidden.
     */
    private void bindWebItem(WebItem webItem, Adapter.ViewHolder holder, int realPosition) {
        if (!TextUtils.isEmpty(webItem.getTitle()) && !"null".equals(webItem.getTitle())) {
            holder.title.setText(webItem.getTitle());
        } else {
            holder.title.setText(null);
        }
        holder.image.setImageURI(webItem.getImage());
        holder.image.setTag(R.id.tag_second, webItem);
        holder.cornerMark.setVisibility(View.GONE);
        holder.logo.setVisibility(View.GONE);
    }

    /**
     * The PageItem is stored as the tag, so the click listener can choose between the
     * coin-activity route and URL routing.
     */
    private void bindPageItem(PageItem pageItem, Adapter.ViewHolder holder, int realPosition) {
        if (!TextUtils.isEmpty(pageItem.getTitle()) && !"null".equals(pageItem.getTitle())) {
            holder.title.setText(pageItem.getTitle());
        } else {
            holder.title.setText(null);
        }
        holder.image.setImageURI(pageItem.getImage());
        holder.image.setTag(R.id.tag_second, pageItem);
        holder.cornerMark.setVisibility(View.GONE);
        holder.logo.setVisibility(View.GONE);
    }
}
