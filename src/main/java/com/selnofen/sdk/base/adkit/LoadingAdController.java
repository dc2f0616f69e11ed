/*
 * Shows a timed ad with its own DraweeContentView, on top of TimeoutAdController. A received ad
 * without a duration gets five seconds, then goes through the timeout controller's checks and
 * display. When the view reports the content shown, the base countdown starts. A top-right bar
 * with skip, remove-ad and countdown text and a bottom line of the ad's content text are then
 * added, and the view is made visible. release strips the view again.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltara.ad.bean.Ad;
import com.seltara.ad.utils.Utils;

public class LoadingAdController extends TimeoutAdController {

    private Context context2;
    protected DraweeContentView contentView2;
    protected TextView countdownText;
    /**
     * Receives clicks from the remove-ad text; when it is null, those clicks are ignored.
     */
    View.OnClickListener removeAdListener;

    public LoadingAdController(Context context) {
        super(context);
        context2 = context;

        initContentView();
    }

    private void initContentView() {
        contentView2 = new DraweeContentView(context2);
        contentView2.setVisibility(View.GONE);
        setContentView(contentView2);
    }

    private void addControlBar() {
        // Each call adds a new bar, so bars pile up across onClose calls until release removes
        // them.
        contentView2.setBackgroundResource(android.R.color.white);

        LinearLayout ll = new LinearLayout(context2);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(context2, 2);
        ll.setPadding(padding, padding, padding, padding);


        TextView mSkipButton = new TextView(context2);
        mSkipButton.setText("跳过");
        mSkipButton.setBackgroundColor(Color.argb(120, 0, 0, 0));
        mSkipButton.setTextColor(0xffe5e5e5);
        mSkipButton.setGravity(Gravity.CENTER);
        mSkipButton.setTextSize(16);
        mSkipButton.setPadding(padding, padding, padding, padding);
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip ends the ad like any other finish: the countdown and timeout are cancelled
                // and the listener is told CLOSE_AD. The view is then hidden.
                onFinish(AdFinishEvent.CLOSE_AD);
                contentView2.setVisibility(View.GONE);
            }
        });

        TextView removeAdText = new TextView(context2);
        removeAdText.setText("去广告");
        removeAdText.setBackgroundColor(Color.argb(120, 0, 0, 0));
        removeAdText.setTextColor(0xffe5e5e5);
        removeAdText.setGravity(Gravity.CENTER);
        removeAdText.setTextSize(16);
        removeAdText.setPadding(padding, padding, padding, padding);
        removeAdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeAdListener!=null){
                    removeAdListener.onClick(view);
                }
            }
        });
        // The remove-ad text starts hidden, and nothing in this class makes it visible.
        removeAdText.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.rightMargin = padding * 2;

        ll.addView(mSkipButton, lp1);
        ll.addView(removeAdText, lp1);

        // Starts at 0 and changes only through setCountdown; the fixed 30 dp width keeps the bar's
        // size constant as the digits change.
        countdownText = new TextView(context2);
        countdownText.setText("0");
        countdownText.setBackgroundColor(Color.argb(120, 0, 0, 0));
        countdownText.setTextColor(0xffe5e5e5);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextSize(16);
        countdownText.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                Utils.dip2px(context2, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.rightMargin = padding * 2;
        ll.addView(countdownText, lp2);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        contentView2.addView(ll, lp);
    }

    private void addContentText() {
        if (ad==null){
            return;
        }

        String content = ad.getContent();
        if (TextUtils.isEmpty(content)){
            return;
        }

        TextView tv = new TextView(context2);
        // 0x4c000000 is black at about 30% opacity, behind white single-line text across the
        // bottom edge.
        tv.setBackgroundColor(0x4c000000);
        tv.setTextColor(0xffffffff);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(13);
        tv.setMaxLines(1);
        int padding = Utils.dip2px(context2, 5);
        tv.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        contentView2.addView(tv, lp);

        tv.setText(content);
    }

    /**
     * The view currently held in the content view's markerView is removed before the new logo goes
     * to the bottom-right corner.
     */
    public void addLogo(boolean isGdt) {
        // 移除已有的LogoView
        if (contentView2.markerView!=null) {
            contentView2.removeView(contentView2.markerView);
        }

        AdLogoView lv = new AdLogoView(context2);
        if (isGdt) {
            // 广点通
            lv.showGdtLogo();
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentView2.addView(lv, lp);
    }


    @Override
    public void onReceiveData(Ad ad) {
        this.ad = ad;
        // A duration of 0 becomes 5 seconds before the timeout controller runs, so its 3-second
        // default for opening ads only catches negative durations here. For example, 0 gives 5, 8
        // stays 8, and -1 becomes 3 for an opening ad.
        if (ad.getDuration() == 0) {
            this.ad.setDuration(5);
        } else {
            this.ad.setDuration(ad.getDuration());
        }
        super.onReceiveData(ad);
    }

    @Override
    public void onClose() {
        // The base call starts the countdown while this view is still GONE, because it checks the
        // parent's visibility, not this view's.
        super.onClose();
        addControlBar();
        addContentText();

        contentView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        super.release();
        // removeAllViews drops every child, not only the bars added in onClose; this includes the
        // web and image views that DraweeContentView created.
        contentView2.removeAllViews();
        contentView2.setVisibility(View.GONE);
    }

    public void setCountdown(int secondsUntilFinished) {
        // No-op until the first onClose has built the countdown text.
        if (countdownText!=null){
            countdownText.setText(String.valueOf(secondsUntilFinished));
        }
    }

    public void resumeAd() {
        resumeCountDown();
    }

    public void pauseAd(){
        pauseCountDown();
    }

    public void setRemoveAdListener(View.OnClickListener listener) {
        removeAdListener = listener;
    }
}
