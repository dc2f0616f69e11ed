/*
 * Keeps one shared controller that shows HTML or an image in its own hidden DraweeContentView,
 * with a fixed 30-second duration. Once the view reports the content shown, the base countdown
 * starts, a close button is added to the top-right corner and the view is made visible. Pressing
 * the button finishes the ad with CLOSE_AD and hides the view. release clears the view and the
 * shared instance, so the next getInstance builds a fresh controller.
 */
package com.selnofen.sdk.base.adkit;

import com.seltara.ad.view.AdFinishEvent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltara.ad.bean.Ad;
import com.seltara.ad.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class PreinsertAdController extends BaseAdController {
    private static volatile PreinsertAdController instance;
    private DraweeContentView contentView3;
    protected TextView closeButton;
    private Context context3;

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * creates the instance and is ignored afterwards.
     */
    public static PreinsertAdController getInstance(Context context){
        if (instance == null) {
            synchronized (PreinsertAdController.class) {
                if (instance == null) {
                    instance = new PreinsertAdController(context);
                }
            }
        }

        return instance;
    }

    private PreinsertAdController(Context context) {
        super(context);
        context3 = context;
        initContentView();
    }

    private void initContentView() {
        contentView3 = new DraweeContentView(context3);
        contentView3.setVisibility(View.GONE);
        setContentView(contentView3);
    }

    private void addCloseButton() {
        contentView3.setBackgroundResource(android.R.color.white);

        closeButton = new TextView(context3);
        closeButton.setText("×");
        closeButton.setBackgroundColor(Color.argb(120, 0, 0, 0));
        closeButton.setTextColor(0xffe5e5e5);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(22);

        int paddingX = Utils.dip2px(context3, 2);
        int paddingBottom = Utils.dip2px(context3, 2);

        closeButton.setPadding(paddingX, 0, paddingX, paddingBottom);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Utils.dip2px(context3, 25), Utils.dip2px(context3, 25));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        contentView3.addView(closeButton, lp);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first cancels the countdown and tells the listener CLOSE_AD before the
                // view is hidden.
                onFinish(AdFinishEvent.CLOSE_AD);
                contentView3.setVisibility(View.GONE);
            }
        });
    }

    public void addGdtLogo() {
        ImageView iv = new ImageView(context3);
        // try-with-resources closes the asset stream; if opening it fails, the trace is printed
        // and an empty ImageView is still added.
        try (InputStream logoStream = context3.getAssets().open("gdt_logo.png")) {
            iv.setImageDrawable(new BitmapDrawable(context3.getResources(), BitmapFactory.decodeStream(logoStream)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentView3.addView(iv, lp);
    }

    @Override
    public void onReceiveData(Ad ad) {
        this.ad = ad;
        // Every ad is forced to 30 seconds, whatever duration it carried; HTML is preferred over
        // the first material URL, as in the base class.
        this.ad.setDuration(30);

        if (!TextUtils.isEmpty(this.ad.getHtml())){
            contentView3.showAdLink(this.ad.getHtml());
        } else if (ad.getMaterialUrls()!=null && ad.getMaterialUrls().size() > 0){
            if (contentView3!=null){
                contentView3.showAdInfo(ad.getMaterialUrls().get(0));
            }
        }
    }

    @Override
    public void onClose() {
        // Each onClose adds another close button; release removes them along with everything else.
        super.onClose();
        addCloseButton();

        contentView3.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        super.release();
        contentView3.removeAllViews();
        contentView3.setVisibility(View.GONE);
        // Clearing the field lets getInstance create a new controller, while a caller still
        // holding this one keeps a controller whose view has no children.
        instance = null;
    }
}
