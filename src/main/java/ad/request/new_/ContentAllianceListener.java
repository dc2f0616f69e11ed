/*
 * Turns content-alliance callbacks into events on a VideoFeedLoader. onLoaded queues a
 * LoadedNotifier on the loader's worker, and errors go to the loader's reportAdError. The first
 * page entry triggers the loader's width call once. Because the shown flag lives on the loader,
 * later page entries do nothing. Playback and page-lifecycle callbacks are accepted and ignored.
 */
package ad.request.new_;

import com.kwad.sdk.export.model.ContentItem;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADContentAlliance;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

public class ContentAllianceListener implements ADContentAlliance.ADContentAllianceListener {
    public final VideoFeedLoader outer;
    public final ADContentAlliance alliance;

    public ContentAllianceListener(VideoFeedLoader outer, ADContentAlliance alliance) {
        this.outer = outer;
        this.alliance = alliance;
    }

    @Override
    public void onLoaded() {
        LogUtil.debug("TZSDK_CoralVideoFeed_onLoaded", String.valueOf(alliance.getFragment()), true);
        LoadedNotifier notifier = new LoadedNotifier(this);
        BaseWorker worker = outer.worker;
        if (worker != null) {
            // With a null worker the notifier never runs, so the feed listener never receives the
            // fragment.
            worker.onAsyncResult(notifier, false);
        }
    }

    @Override
    public void onAdError(ADError error) {
        outer.reportAdError(error);
    }

    @Override
    public void onPageEnter(ContentItem item) {
        // shown is read and set on the loader, so width runs once per loader instance, not once
        // per content item.
        if(!outer.shown){
            outer.shown = true;
            LogUtil.debug("TZSDK_CoralVideoFeed_onPageEnter", "onAdShow", true);
            outer.width(null);
        }
    }

    @Override
    public void onPageLeave(ContentItem item) {

    }

    @Override
    public void onVideoPlayStart(ContentItem item) {

    }

    @Override
    public void onVideoPlayPaused(ContentItem item) {

    }

    @Override
    public void onVideoPlayResume(ContentItem item) {

    }

    @Override
    public void onVideoPlayCompleted(ContentItem item) {

    }

    @Override
    public void onPagePause(ContentItem item) {

    }

    @Override
    public void onPageResume(ContentItem item) {

    }
}
