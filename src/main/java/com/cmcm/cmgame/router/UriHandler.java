package com.cmcm.cmgame.router;

import android.content.Context;
import android.net.Uri;

/**
 * Opens one kind of game box link; handle is meant for a uri that canHandle accepted.
 */
public interface UriHandler {
    boolean canHandle(Uri uri);

    void handle(Context context, Uri uri);
}
