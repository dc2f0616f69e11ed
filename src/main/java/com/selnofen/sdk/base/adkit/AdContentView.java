/*
 * Abstract ad container that adds a small marker TextView during construction and lets subclasses
 * move it to the bottom-left corner or remove it. Subclasses supply how a click URL and ad info
 * are shown, and they report events through the shared listener field.
 */
package com.selnofen.sdk.base.adkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltara.ad.utils.Utils;

public abstract class AdContentView extends RelativeLayout{
    private static final String TAG = "AdContentView-jdoe";
    /**
     * This raw-typed listener is set by setAdControllerListener and stays null until then, so
     * subclasses must check it before calling it.
     */
    protected AdControllerListener listener;
    /**
     * Starts false; only subclasses or code in this package can change it, and isShowing simply
     * reports it.
     */
    protected boolean showing = false;


    protected TextView markerView;
    public AdContentView(Context context) {

        super(context);
        createMarker();
    }
    public AdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createMarker();
    }
    public AdContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createMarker();
    }

    /**
     * Each constructor calls this, so the marker exists before any subclass constructor body runs.
     * The text is 10sp on a semi-transparent black background (alpha 120 of 255).
     */
    private void createMarker() {
        markerView = new TextView(getContext());
        markerView.setText("广告");
        markerView.setBackgroundColor( Color.argb(120, 0, 0, 0) );
        markerView.setTextColor(0xFFE5E5E5);
        markerView.setGravity(Gravity.CENTER);
        markerView.setTextSize(10);
        int padding = Utils.dip2px(getContext(), 2);
        markerView.setPadding(padding, 0, padding, 0);
        // 添加标记
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(markerView, params);
    }


    public void setAdControllerListener(AdControllerListener listener) {
        this.listener = listener;
    }


    public boolean isShowing() {
        return showing;
    }

    /**回收标记*/
    protected void layoutMarker() {
        // addView throws if the view still has a parent, so the marker is detached first.
        // Re-adding it last puts it after every earlier child, so it draws on top of them.
        if(markerView != null) {
            if(markerView.getParent() != null) {
                /**先从刚才的布局中移除*/
                removeView(markerView);
            }
        }
        /**重新修改对齐方式，再添加进新的布局中*/
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        addView(markerView, params);
    }

    public void removeMarker() {
        if(markerView != null) {
            removeView(markerView);
        }
    }


    public TextView getMarkerView()
    {
        return markerView;
    }


    public abstract void showAdLink(String clickUrl);


    public abstract void showAdInfo(String adInfo);

}
