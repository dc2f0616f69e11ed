/*
 * Base for views that place one ad inside a caller-supplied RelativeLayout, with shared helpers
 * for layout, reporting, timers and click actions. The constructor records the screen's short and
 * long sides. Subclasses call addBannerContainer before addCloseButton, because the button goes
 * into the container. They then schedule closeAdRunnable, which calls their own hideAd.
 * reportAdEvent sends an asynchronous report built from the server URL, common config parameters,
 * ad and unit ids and a numeric type, while reportAdData queues a plain URL ping. Events go out
 * through listener, which setListener must supply before openUrl or showBannerRunnable runs.
 */
package com.selnofen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnofen.abs.event.EventBusListener;
import com.selnofen.event.SimpleEvent;
import com.selnofen.media.ThinkoEnvironment;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseAdView {
    protected Context context;
    protected RelativeLayout rootLayout;
    protected RelativeLayout bannerContainer;
    protected int screenLongSide;
    protected int screenShortSide;
    protected Handler handler;
    protected EventBusListener listener;
    /**
     * Raises event 25 on the listener; hideBannerRunnable posts it ten minutes later.
     */
    protected Runnable showBannerRunnable = new Runnable() {
        @Override
        public final void run() {
            Logger2.info("adbase_sdk", "[banner mRunnableShowBannerAd]");
            listener.onEvent(new SimpleEvent(25));
        }
    };
    protected Runnable hideBannerRunnable = new Runnable() {
        @Override
        public final void run() {
            Logger2.info("adbase_sdk", "[banner mRunnableHideBannerAd]");
            // show the banner after ten minutes
            handler.postDelayed(showBannerRunnable, 10 * 60 * 1000);
        }
    };
    /**
     * Subclasses post this 30 seconds after an ad appears so the ad closes itself; their hideAd
     * removes it, so a manual close leaves nothing pending.
     */
    protected Runnable closeAdRunnable = new Runnable() {
        public final void run() {
            Logger2.info("adbase_sdk", "InterstitialADHide");
            hideAd();
        }
    };

    /**
     * 用户ping打点
     *
     * @param url 上报地址
     */
    protected static void reportAdData(String url) {
        Logger2.info("adbase_sdk", "[reportAdData] url:" + url);
        // Delegates to NetRequest, which queues the URL on the shared request queue with caching
        // off.
        NetRequest.requestUrl(url);
    }

    /**
     * Reports an ad event to the server.
     */
    protected static void reportAdEvent(final AdPayload.AdPage.AdGroup.AdItem adItem, int type) {
        Logger2.debug("adbase_sdk", "[adReport] type:" + type);
        ConfigManager config = ThinkoEnvironment.getConfigManager();
        Logger2.debug("sdk", "adReport eventType:" + type);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A null media type and an empty body make this a POST with no content; all data rides in
        // the query string.
        RequestBody body = RequestBody.create(null, "");
        Request request = new Request.Builder()
                .url(SdkConfig.serverUrl + "/cms/sdk/v1.0/ad/report?" + config.commonParams + "&ad_id=" + adItem.adId
                        + "&unit_id=" + adItem.unitId + "&type=" + type)
                .post(body).build();
        // The call is enqueued, so it runs off the calling thread and AdReportCallback handles the
        // outcome; each report builds its own OkHttpClient.
        builder.build().newCall(request).enqueue(new AdReportCallback(config));
    }

    public BaseAdView(Context context, Handler handler, View root) {
        this.context = context;
        this.handler = handler;
        rootLayout = (RelativeLayout) root;

        Logger2.info("adbase_sdk", "[getScreenSize]");
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ((Application) context.getApplicationContext()).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Sides are stored by length rather than as width and height, so a 1080 by 1920 portrait
        // screen and its landscape turn both give short 1080 and long 1920.
        screenShortSide = w < h ? w : h;
        screenLongSide = w >= h ? w : h;
    }

    public final void setListener(EventBusListener el) {
        listener = el;
    }

    public abstract void showAd(AdPayload.AdPage.AdGroup.AdItem adItem);

    public abstract void hideAd();

    protected final void addBannerContainer() {
        // Each call creates a fresh 294 by 255 dp container centred in the root and starting GONE;
        // a second call adds another container, and the field then points only at the newest.
        bannerContainer = new RelativeLayout(context);
        int tv_w = ImeiEncoder.dipToPx(context, 294);
        int tv_h = ImeiEncoder.dipToPx(context, 255);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tv_w, tv_h);
        // -1 is RelativeLayout.TRUE, the value addRule expects for rules that take no anchor, such
        // as centering.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bannerContainer.setBackgroundColor(0x00008577);

        rootLayout.addView(bannerContainer, params);
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Needs bannerContainer from addBannerContainer first, or addView throws NullPointerException.
     */
    protected final void addCloseButton() {
        Logger2.debug("adbase_sdk", "[addCloseImg]");
        TextView closeBtn = new TextView(context);
        closeBtn.setText("X");
        closeBtn.setGravity(Gravity.CENTER);
        closeBtn.getPaint().setFakeBoldText(true);
        closeBtn.setBackgroundColor(0x11304048);

        int img_w = ImeiEncoder.dipToPx(context, 15);
        int img_h = ImeiEncoder.dipToPx(context, 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img_w, img_h);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        bannerContainer.addView(closeBtn, params);

        final boolean delayed = false;
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (delayed) {
                    handler.postDelayed(showBannerRunnable, 10 * 60 * 1000);
                } else {
                    // A click closes the ad through the subclass hideAd, which also clears the
                    // auto-close timer.
                    hideAd();
                }
            }
        });

        // Raised above anything already in the container, such as the ad image, so clicks on the
        // top-right corner reach the button.
        closeBtn.bringToFront();
    }

    /**
     * Fires event 21 with the given label, then opens url with an ACTION_VIEW intent. Without
     * FLAG_ACTIVITY_NEW_TASK this start needs an activity context, and listener must already be
     * set.
     */
    protected final void openUrl(String url, String what) {
        listener.onEvent(new SimpleEvent(21, what));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * If the file already exists under ThinkoSdk/thirdapp in the storage dir, it is opened for
     * install with its detected MIME type and logged as an install app event. Otherwise an
     * AppDownloader is created for it.
     */
    protected final void downloadApp(String fileUrl, String fileName) {
        Logger2.debug("adbase_sdk", "apk name:" + fileName);
        Logger2.debug("adbase_sdk", "apk url:" + fileUrl);

        if (TextUtils.isEmpty(fileName)) {
            fileName = URLUtil.guessFileName(fileUrl, null, "application/vnd.android.package-archive");
        }
        Logger2.debug("adbase_sdk", "[downloadApp] download apk:" + fileName);
        StorageHelper storage = StorageHelper.getInstance(context);
        String apkName = TextUtils.isEmpty(fileName) ? fileUrl.substring(fileUrl.lastIndexOf('/') + 1) : fileName;
        String apkPath = StorageHelper.getStorageDir(storage.context, "ThinkoSdk/thirdapp").getPath() + "/" + apkName;
        Logger2.info("sdk", "[apkExists] file:" + apkPath);
        if (new File(apkPath).exists()) {
            // already downloaded: install it
            StorageHelper installer = StorageHelper.getInstance(context);
            String installPath = StorageHelper.getStorageDir(installer.context, "ThinkoSdk/thirdapp").getPath() + "/" + fileName;
            Logger2.info("sdk", "[installApk] file:" + installPath);
            File apkFile = new File(installPath);
            Intent intent = new Intent();
            // NEW_TASK lets the install screen start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            String mimeType = MimeTypeHelper.getMimeType(apkFile);
            intent.setDataAndType(Uri.fromFile(apkFile), mimeType);
            installer.context.startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("name", fileName);
            Analytics.onEvent(installer.context, "install app", map);
            return;
        }
        new AppDownloader(context, fileUrl, fileName);
        StorageHelper downloader = StorageHelper.getInstance(context);
        downloader.context.getCacheDir();
        downloader.context.getExternalCacheDir();
    }

    /**
     * Fires event 23 so the listener can switch away from this ad; the null check lets it run even
     * when no listener has been set.
     */
    protected final void notifyPreinsertSwitch() {
        Logger2.info("adbase_sdk", "[preinsertAdSwitch]");
        if (listener != null) {
            listener.onEvent(new SimpleEvent(23));
        }
    }
}
