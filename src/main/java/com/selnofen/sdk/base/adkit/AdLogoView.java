/*
 * Horizontal strip that starts with a small text label on a translucent black background. It can
 * switch to an image loaded from assets, followed by the same label. Each show method rebuilds the
 * children from scratch, so calling one after the other leaves only the last image.
 */
package com.selnofen.sdk.base.adkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltara.ad.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class AdLogoView extends LinearLayout{
    private TextView label;
    public AdLogoView(Context context) {
        super(context);
        initView();
    }

    public AdLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The label text is white at 10sp, with dip2px(2) padding on the left and right. Alpha 76 of
     * 255 makes the background about 30% opaque.
     */
    private void initView(){
        /**水平布局*/
        this.setOrientation(LinearLayout.HORIZONTAL);

        label = new TextView(getContext());
        label.setText("广告");
        label.setBackgroundColor( Color.argb(76, 0, 0, 0) );
        label.setTextColor(android.graphics.Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(10);
        int padding = Utils.dip2px(getContext(), 2);
        label.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(label, params);

    }
    public void showGdtLogo(){
        ImageView iv = new ImageView(getContext());
        // If the asset can't be opened, the exception is printed and the image view is still
        // added, just without a background.
        try (InputStream is = getContext().getAssets().open("gdt_logo.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
            iv.setBackgroundDrawable(bitmapDrawable);
        } catch (IOException e) {

            e.printStackTrace();
        }
        LayoutParams paramsiv = new LayoutParams(LayoutParams.WRAP_CONTENT,Utils.dip2px(getContext(), 14));
        // removeAllViews also detaches the label, which must happen before it is re-added, because
        // a view can have only one parent.
        this.removeAllViews();
        addView(iv, paramsiv);
        label.setTextSize(10);
        int padding = Utils.dip2px(getContext(), 2);
        label.setPadding(0, 0, padding, 0);
        // The image and the label share one LayoutParams instance, with a fixed dip2px(14) height
        // and wrapped width. The label now has right padding only.
        addView(label, paramsiv);
    }

    public void showBaiduLogo() {
        ImageView iv = new ImageView(getContext());
        // Follows the same flow as showGdtLogo but loads a different asset file.
        try (InputStream is = getContext().getAssets().open("baidu_logo.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
            iv.setBackgroundDrawable(bitmapDrawable);
        } catch (IOException e) {

            e.printStackTrace();
        }
        LayoutParams paramsiv = new LayoutParams(LayoutParams.WRAP_CONTENT,Utils.dip2px(getContext(), 14));
        this.removeAllViews();
        addView(iv, paramsiv);
        label.setTextSize(10);
        int padding = Utils.dip2px(getContext(), 2);
        label.setPadding(0, 0, padding, 0);
        addView(label, paramsiv);
    }
}
