/*
 * Accepts a URI only when both the scene and view_id query parameters are present and non-empty.
 */
package com.cmcm.cmgame.new_.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.router.UriHandler;

public class ViewUriHandler implements UriHandler {

    @Override
    public boolean canHandle(Uri uri) {
        String scene_id = uri.getQueryParameter("scene");
        // TextUtils.isEmpty treats a missing parameter and an empty value alike.
        if (TextUtils.isEmpty(scene_id)) {
            return false;
        }

        String view_id = uri.getQueryParameter("view_id");
        if (TextUtils.isEmpty(view_id)) {
            return false;
        }

        return true;
    }

    @Override
    public void handle(Context context, Uri uri) {
    }
}
