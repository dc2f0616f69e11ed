/*
 * A Runnable queued by ContentAllianceListener; when it runs, it passes the alliance's fragment to
 * the video feed listener, if one is set.
 */
package ad.request.new_;

import com.tz.sdk.coral.callback.CoralVideoFeedListener;

public class LoadedNotifier implements Runnable {
    public final ContentAllianceListener outer;

    public LoadedNotifier(ContentAllianceListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if(outer.outer.listener != null) {
            ((CoralVideoFeedListener)outer.outer.listener).onAdLoaded(outer.alliance.getFragment());
        }
    }
}
