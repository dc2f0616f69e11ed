/*
 * Opens the URI's url query parameter in the common web view screen, tagged with an integer
 * source.
 */
package com.cmcm.cmgame.new_.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.router.UriHandler;

public class WebUrlHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri uri) {
        // Rechecking here means a direct handle call with a missing or invalid url does nothing.
        if (!canHandle(uri)) {
            return;
        }
        String url = uri.getQueryParameter("url");
        int source = parseSource(uri);
        CommonWebviewActivity.start(context, url, source);
    }

    /**
     * A missing, empty or non-numeric source gives 0; for example, source=7 gives 7.
     */
    private int parseSource(Uri uri) {
        String sourceStr = uri.getQueryParameter("source");
        int source = 0;
        try {
            if (!TextUtils.isEmpty(sourceStr)) {
                source = Integer.parseInt(sourceStr);
            }
        } catch (Exception e) {
        }
        return source;
    }

    @Override
    public boolean canHandle(Uri uri) {
        String url = uri.getQueryParameter("url");
        // URLUtil.isValidUrl returns false for null, so a URI without a url parameter is rejected.
        return URLUtil.isValidUrl(url);
    }
}
