/*
 * Starts a content-alliance video feed. load builds an ADContentAlliance, keeps it in extra and
 * passes it, together with this loader, to a ContentAllianceListener that later sets shown and
 * notifies the feed listener.
 */
package ad.request.new_;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.adbuilder.ADContentAlliance;
import com.tz.sdk.coral.callback.CoralVideoFeedListener;
import com.tz.sdk.core.loader.BaseWorker;

public final class VideoFeedLoader extends AdTypeBase<VideoFeedLoader, CoralVideoFeedListener> {
    /**
     * Set only by ContentAllianceListener on the first page entry, so width is called at most once
     * per loader.
     */
    public boolean shown = false;

    public VideoFeedLoader(Context context, BaseWorker worker) {
        super(context, worker);
    }

    @Override
    public boolean load() {
        if (!super.load()) {
            return false;
        }
        ADContentAlliance alliance = new ADContentAlliance();
        extra = alliance;
        alliance.load(new ContentAllianceListener(this, alliance), adId);
        return true;
    }
}
