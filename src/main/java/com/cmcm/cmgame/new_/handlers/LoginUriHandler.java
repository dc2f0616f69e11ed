/*
 * Routes a URI to the phone login screen, passing its from query parameter along as an integer.
 */
package com.cmcm.cmgame.new_.handlers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.PhoneLoginActivity;
import com.cmcm.cmgame.router.UriHandler;
import com.cmcm.cmgame.utils.ContextHolder2;

public class LoginUriHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri uri) {
        // handle does not check canHandle itself, so a missing from still reaches here and becomes
        // 0.
        int from = parseFrom(uri.getQueryParameter("from"));
        PhoneLoginActivity.start(context, from);
    }

    /**
     * A missing or non-numeric value gives 0; for example, from=abc gives 0 and from=3 gives 3.
     */
    private int parseFrom(String fromStr) {
        int from = 0;
        if (fromStr != null) {
            try {
                from = Integer.parseInt(fromStr);
            } catch (Exception e) {
            }
        }
        return from;
    }

    @Override
    public boolean canHandle(Uri uri) {
        // Accepts the URI only when ContextHolder2 reports a logged-in user and from is non-empty.
        if (!ContextHolder2.isLogin()) {
            return false;
        }
        String from = uri.getQueryParameter("from");
        return !TextUtils.isEmpty(from);
    }
}
