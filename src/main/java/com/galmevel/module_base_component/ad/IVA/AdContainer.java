/*
 * Shows one IVA image ad as an overlay inside this full-size RelativeLayout. loadAd looks up the
 * ad's config by id, sizes and places the inner ad container by the config's gravity, and starts a
 * Fresco image load. When the final image arrives, showAd reports the show and animates the ad in.
 * A tap on the ad reports a click, passes the jump type and URL to the listener and removes the ad
 * at once, while a touch elsewhere on the overlay runs hideAd with the matching exit animation.
 * The adShowing flag is shared by all these paths and stops a show or a hide from running twice.
 */
package com.galmevel.module_base_component.ad.IVA;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.galmevel.common.util.AppUtils;
import com.galmevel.common.util.DimensionUtils;
import com.galmevel.module_base_component.R;
import com.galmevel.module_base_component.ad.ChildAdManager;
import com.galmevel.module_base_component.app.BaseApp;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.AdUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdContainer extends RelativeLayout {
    public static final String TAG = "IVAAdManager";
    private View containerView;
    private View ivaContainer;
    /**
     * True from the moment showAd starts until hideAd or a click clears it; the click handler, the
     * touch listener and the animation end callback all read it.
     */
    private boolean adShowing = false;
    private Context context;
    private int gravity;
    private SimpleDraweeView imageView;
    private IVAAdManager.IVVAdListener adListener;
    private int style;
    private AdBeanX.ConfigsBean.AdBean.UnitsBean.IvaBean ivaBean;
    /**
     * Container size in pixels including padding, set by loadAd; the center-gravity animations use
     * totalHeight to slide the ad fully off screen.
     */
    private int totalWidth;
    private int totalHeight;
    /**
     * Shared by every show and hide animation. The start makes the container visible, and the end
     * removes it only when adShowing is already false, so a finished show animation leaves the ad
     * in place while a finished hide animation takes it off the layout.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (ivaContainer != null) {
                ivaContainer.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (ivaContainer != null && !adShowing) {
                ivaContainer.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public AdContainer(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    // 初始化视图，广告容器
    private void initViews() {
        // With a root and attach set to true, inflate returns the root, so containerView is this
        // layout itself and its touch listener covers the whole overlay.
        containerView = LayoutInflater.from(context).inflate(R.layout.ad_view, this);
        ivaContainer = containerView.findViewById(R.id.iva_container);
        // Clicks are ignored while no ad is showing, for example between loadAd making the
        // container visible and the image arriving.
        ivaContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adShowing) {
                    onAdClicked();
                }
            }
        });
        imageView = (SimpleDraweeView) containerView.findViewById(R.id.iva_img);
        // Touches that the ad child does not consume reach this listener. While an ad is up they
        // dismiss it and are consumed; otherwise false lets them pass on to the views behind the
        // overlay.
        containerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adShowing) {
                    hideAd();
                    return true;
                }
                return false;
            }
        });
        // Hidden until loadAd has a usable config.
        ivaContainer.setVisibility(GONE);
    }

    /**
     * 加载广告
     */
    public void loadAd(int ivaId) {
        ivaBean = ChildAdManager.getInstance().getIvaBean(ivaId);
        // A missing config or a gravity of 0 leaves the previous layout and image untouched and
        // shows nothing.
        if (ivaBean == null || ivaBean.getGravity() == 0) {
            return;
        }
        gravity = ivaBean.getGravity();
        style = ivaBean.getStyle();
        // Config sizes are divided by three before dp-to-px conversion. For example, width 300,
        // height 150 and padding 30 give a 100×50 dp image and a 10 dp side, so the container
        // measures 120×70 dp, converted to pixels.
        int iva_width = DimensionUtils.INSTANCE.dip2px(ivaBean.getWidth() / 3);
        int iva_height = DimensionUtils.INSTANCE.dip2px(ivaBean.getHeight() / 3);
        int side = DimensionUtils.INSTANCE.dip2px(ivaBean.getPadding() / 3);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(iva_width, iva_height);
        imageView.setLayoutParams(imageParams);
        totalWidth = iva_width + 2 * side;
        totalHeight = iva_height + 2 * side;
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        // Each gravity pins the container to an edge, a corner or the center, and pads only the
        // sides facing that edge, so the image keeps its size while sitting side pixels away from
        // the edge. A gravity not listed here adds no rule, which leaves the container at the
        // parent's top left.
        switch (gravity) {
            case IVAAdManager.GRAVITY_BOTTOM_LEFT:
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.bottomMargin = DimensionUtils.INSTANCE.dip2px(6.0F);
                ivaContainer.setPadding(side, 0, 0, side);
                break;
            case IVAAdManager.GRAVITY_LEFT:
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                ivaContainer.setPadding(side, 0, 0, 0);
                break;
            case IVAAdManager.GRAVITY_TOP:
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ivaContainer.setPadding(0, side, 0, 0);
                break;
            case IVAAdManager.GRAVITY_RIGHT:
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                ivaContainer.setPadding(0, 0, side, 0);
                break;
            case IVAAdManager.GRAVITY_BOTTOM:
                containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                ivaContainer.setPadding(0, 0, 0, side);
                break;
            case IVAAdManager.GRAVITY_CENTER:
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        // Only a final image with info triggers showAd. A failed load is just logged and the
        // intermediate callback does nothing, so an ad whose image never loads is never reported
        // as shown.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                handleFinalImage(id, imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                handleIntermediateImage(id, imageInfo);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                showAd();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d(TAG, "onFailure: " + throwable);
            }

            public void handleIntermediateImage(String s, ImageInfo imageInfo) {

            }
        };
        ivaContainer.setLayoutParams(containerParams);
        ivaContainer.requestLayout();
        Uri uri = Uri.parse(ivaBean.getImage_url());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();
        // The container is visible before the image arrives; showAd switches it to INVISIBLE until
        // its entry animation starts.
        ivaContainer.setVisibility(View.VISIBLE);
        imageView.setController(controller);
    }

    /**
     * 展示广告 动画显示
     */
    private void showAd() {
        if (adShowing) {
            return;
        }
        // The show is reported before the flag is set and before the animation, so it counts even
        // if the ad is hidden again mid-animation.
        reportShow();
        adShowing = true;
        Log.d(TAG, "showAd");
        // Stays INVISIBLE until onAnimationStart in animationListener makes it visible, or until
        // it is made visible directly below when there is no show animation.
        ivaContainer.setVisibility(View.INVISIBLE);
        Animation showAnimation = null;
        // STYLE_ALPHA fades the ad in whatever the gravity; every other style slides it in from
        // the side that matches the gravity.
        if (style == IVAAdManager.STYLE_ALPHA) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_alpha_in);
        } else {
            switch (gravity) {
                case IVAAdManager.GRAVITY_LEFT:
                    showAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_left_in);
                    break;
                case IVAAdManager.GRAVITY_RIGHT:
                    showAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_right_in);
                    break;
                case IVAAdManager.GRAVITY_TOP:
                    showAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_top_in);
                    break;
                case IVAAdManager.GRAVITY_BOTTOM:
                    showAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_bottom_in);
                    break;
                case IVAAdManager.GRAVITY_CENTER:
                    // A centered container of height h in a parent of height H has its top at (H -
                    // h) / 2, so starting it (H + h) / 2 lower puts its top exactly at the bottom
                    // edge. For H = 1000 and h = 200 the ad starts at offset 600, with its top at
                    // 1000, and rises into place over 800 ms.
                    float diffY = (getHeight() + totalHeight) / 2;
                    showAnimation = new TranslateAnimation(0, 0, diffY, 0);
                    showAnimation.setDuration(800);
                    break;
                // Bottom-left has no entry animation, so the else branch below shows it at once.
                case IVAAdManager.GRAVITY_BOTTOM_LEFT:
                    break;
            }
        }
        if (showAnimation != null) {
            showAnimation.setAnimationListener(animationListener);
            ivaContainer.startAnimation(showAnimation);
        } else {
            ivaContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏广告 动画隐藏
     */
    public void hideAd() {
        if (!adShowing) {
            return;
        }
        // Clearing the flag first lets animationListener's end callback remove the container once
        // the exit animation finishes.
        adShowing = false;
        Log.d(TAG, "hideAd");
        // hide
        Animation hideAnimation = null;
        // Exit animations mirror the entry ones chosen in showAd; center gravity slides down by
        // the same offset.
        if (style == IVAAdManager.STYLE_ALPHA) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_alpha_out);
        } else {
            switch (gravity) {
                case IVAAdManager.GRAVITY_LEFT:
                    hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_left_out);
                    break;
                case IVAAdManager.GRAVITY_RIGHT:
                    hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_right_out);
                    break;
                case IVAAdManager.GRAVITY_TOP:
                    hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_top_out);
                    break;
                case IVAAdManager.GRAVITY_BOTTOM:
                    hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_bottom_out);
                    break;
                case IVAAdManager.GRAVITY_CENTER:
                    float diffY = (getHeight() + totalHeight) / 2;
                    hideAnimation = new TranslateAnimation(0, 0, 0, diffY);
                    hideAnimation.setDuration(800);
                    break;
                case IVAAdManager.GRAVITY_BOTTOM_LEFT:
                    break;
            }
        }
        // Without an animation, as for bottom-left, the container is removed at once.
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(animationListener);
            ivaContainer.startAnimation(hideAnimation);
        } else {
            ivaContainer.setVisibility(GONE);
        }
    }

    /**
     * Click reporting always runs here, but the listener is called only when a jump URL is
     * present; the ad is then removed without an exit animation.
     */
    private void onAdClicked() {
        if (ivaBean == null) {
            return;
        }
        reportClick();
        if (adListener != null && !TextUtils.isEmpty(ivaBean.getJump_url())) {
            adListener.onAdEvent(ivaBean.getJump_type(), ivaBean.getJump_url());
        }
        ivaContainer.setVisibility(GONE);
        adShowing = false;
    }

    private void reportClick() {
        // Click URLs are copied into a fresh list, so the reporter gets an empty list when the
        // config has none. Event code 3 marks clicks, against code 2 in reportShow.
        List<String> clickUrls = new ArrayList<>();
        if (!AppUtils.INSTANCE.isCollectionEmpty(ivaBean.getClick_urls())) {
            clickUrls.addAll(ivaBean.getClick_urls());
        }
        AdUtils.reportAdShowEvent(clickUrls);
        MobclickAgent.onEvent(BaseApp.application, "iva_ad_click");
        ChildAdManager.getInstance().reportIvaEvent(ivaBean.getId(), 3);
    }

    /**
     * Same reporting as reportClick, but with the show URLs and event code 2. It relies on ivaBean
     * being set, which holds because showAd only runs after loadAd has found a config.
     */
    private void reportShow() {
        List<String> showUrls = new ArrayList<>();
        if (!AppUtils.INSTANCE.isCollectionEmpty(ivaBean.getShow_urls())) {
            showUrls.addAll(ivaBean.getShow_urls());
        }
        AdUtils.reportAdShowEvent(showUrls);
        MobclickAgent.onEvent(BaseApp.application, "iva_ad_show");
        ChildAdManager.getInstance().reportIvaEvent(ivaBean.getId(), 2);
    }

    /**
     * 判断广告是否展示
     */
    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * The listener receives the config's jump type and URL on a click; when it is null, clicks are
     * only reported.
     */
    public void setIVVAdListener(IVAAdManager.IVVAdListener listener) {
        this.adListener = listener;
    }
}
