/*
 * Shows a web page inside the app, with a toolbar whose title follows the page. initView sets up
 * the WebView (JavaScript, DOM storage, mixed content, wide viewport) and installs handlers for
 * titles, downloads and link clicks. initData then loads the URL from the "EXTRA_URL" extra, or a
 * fixed fallback address. Web links stay in this view, while downloads and other links are handed
 * to other apps. webContent and tb are filled in by IADWebviewActivity_ViewBinding.
 */
package com.evralix.livetv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaeger.library.StatusBarUtil;
import com.evralix.livetv.R;
import com.evralix.livetv.base.BaseToolBarActivity;

import java.net.URISyntaxException;

public class IADWebviewActivity extends BaseToolBarActivity {

    WebView webContent;
    Toolbar tb;

    private String strUrl = "";

    /**
     * Opens this screen for the given URL and ignores a null context. FLAG_ACTIVITY_NEW_TASK lets
     * the call come from a non-activity context, such as the application.
     */
    public static void enter(Context context, String url) {
        if (null == context) {
            return;
        }
        Intent it = new Intent(context, IADWebviewActivity.class);
        it.putExtra("EXTRA_URL", url);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        strUrl = getIntent().getStringExtra("EXTRA_URL");
        // Only an exactly empty extra selects the fixed fallback address below; any other value is
        // passed to loadUrl as it is.
        if (!"".equals(strUrl)) {
            webContent.loadUrl(strUrl);
        }
        else {
            webContent.loadUrl("https://fun.diyring.cc/actlm/YOUR_APP_KEY/YOUR_SLOT_ID");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iad;
    }

    @Override
    protected void initView() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);

        WebSettings settings = webContent.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setBlockNetworkImage(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 将图片调整到适合 WebView 的大小
        settings.setLoadWithOverviewMode(true);
        webContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if(title.startsWith("http")){
                    tb.setTitle(R.string.detail);
                } else {
                    tb.setTitle(title);
                }
            }
        });
        webContent.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Nothing is saved here: the download URL goes to whatever app handles browsable
                // VIEW intents, and if no app matches, the failure is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
                }
            }
        });
        webContent.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with http: and https: schemes are loaded in this same view instead of
                // leaving the app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }

                Intent intent;
                try {
                    // Any other scheme is parsed as an intent URI; a malformed one returns false
                    // and leaves the link to the WebView.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    Log.e(TAG, "URISyntaxException: " + e.getLocalizedMessage());
                    return false;
                }

                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The browsable category is added and any component and selector from the URI are
                // cleared, so the intent resolves only among apps that accept browsable links.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                    // Returning true tells the WebView the link was handled; if no app matches,
                    // false is returned after logging.
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "ActivityNotFoundException: " + e.getLocalizedMessage());
                }

                return false;
            }
        });
        //设置返回点击事件
        tb.setNavigationOnClickListener(v -> {
            finish();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the activity.
        webContent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webContent.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen with RESULT_OK; it does not step back through the
        // WebView's page history.
        setResult(RESULT_OK);
        finish();
    }

}
