/*
 * Loads native feed ads through the ADFeed builder, turns each returned creator into a View and
 * hands the whole batch to the feed listener. parseExtras reads two optional boolean flags from
 * mExtras after the base check passes. loadAd passes those flags into the ADFeed constructor, so
 * parseExtras must run first or both stay false. Clicks, exposures and dislikes from every view go
 * through one shared interaction listener. Listener callbacks are posted through the worker's
 * onAsyncResult rather than called directly.
 */
package ad.request.new_;

import android.content.Context;
import android.view.View;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADFeed;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.callback.CoralInfoFeedListener;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FeedAd extends AdTypeBase<FeedAd, CoralInfoFeedListener>{
    /**
     * Stays false unless the extras carry the matching key, since only a present key overwrites
     * it.
     */
    public boolean videoMuted = false;
    public boolean autoPlayWithoutWifi = false;

    public FeedAd(Context context, BaseWorker worker){
        super(context,worker);
    }

    @Override
    public boolean parseExtras() {
        if(super.parseExtras()){
            if(mExtras!=null){
                // Each key is optional, and a missing key keeps the default. A key that is present
                // but maps to null or to a non-Boolean fails the whole parse with 314, and the
                // second flag is then never read.
                if(mExtras.containsKey("info_feed_video_muted")){
                    try{
                        videoMuted = (boolean)Objects
                                .requireNonNull(mExtras.get("info_feed_video_muted"));
                    }catch (NullPointerException | ClassCastException e){
                        e.printStackTrace();
                        reportError(314);
                        return false;
                    }
                }
            }

            if(mExtras!=null){
                // Same rule for the second flag, failing with 315. By this point videoMuted has
                // already been stored even though the parse returns false.
                if(mExtras.containsKey("info_feed_auto_play_without_wifi")){
                    try{
                        autoPlayWithoutWifi = (boolean)Objects
                                .requireNonNull(mExtras.get("info_feed_auto_play_without_wifi"));
                    }catch (NullPointerException | ClassCastException e){
                        e.printStackTrace();
                        reportError(315);
                        return false;
                    }
                }
            }
        }else{
            // The base parse failed, so neither flag is read.
            return false;
        }
        return true;
    }

    @Override
    public boolean loadAd() {
        if(!super.loadAd()){
            return false;
        }
        // The builder is kept in the inherited extra field and cast back to call load with adId.
        extra = new ADFeed(videoMuted,autoPlayWithoutWifi);
        ((ADFeed)extra).load(new ADFeed.FeedListener(){
            @Override
            public void onAdError(ADError error) {
                reportAdError(error);
            }

            @Override
            public void onLoaded(List<ADFeed.FeedViewCreator> list) {
                // A null list returns silently, so the listener gets neither views nor an error
                // for this load.
                if(list==null){
                    return;
                }
                LogUtil.debug("TZSDK_CoralFeed_onLoaded", list.toString(), true);
                final List<View> viewList = new ArrayList<>();
                // One listener instance is set on every creator, so its callbacks cannot tell
                // which view was clicked or shown.
                ADFeed.InteractionListener feedListener = new ADFeed.InteractionListener() {
                    @Override
                    public void onAdClicked() {
                        handleClick(null);
                    }

                    @Override
                    public void onAdShow() {
                        reportExposure(null);
                    }

                    @Override
                    public void onDislikeClicked() {
                        Runnable dislike = new Runnable() {
                            @Override
                            public void run() {
                                CoralADListener listener = FeedAd.this.listener;
                                if (listener != null) {
                                    ((CoralInfoFeedListener) listener).onDislikeClicked();
                                }
                            }
                        };
                        // If the worker is null the dislike callback is dropped without notice.
                        BaseWorker worker = FeedAd.this.worker;
                        if (worker != null) {
                            worker.onAsyncResult(dislike, false);
                        }
                    }
                };
                // viewList keeps the order of the returned creators. An empty list still posts
                // onAdViewLoaded with an empty list.
                for(ADFeed.FeedViewCreator creator : list){
                    creator.setInteractionListener(feedListener);
                    viewList.add(creator.getFeedView(FeedAd.this.context));
                }
                Runnable viewsLoaded = new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the runnable runs on the worker, not when the
                        // ads loaded, so a listener swapped in between receives the views.
                        CoralADListener listener = FeedAd.this.listener;
                        if (listener != null) {
                            ((CoralInfoFeedListener) listener).onAdViewLoaded(viewList);
                        }
                    }
                };
                BaseWorker worker = FeedAd.this.worker;
                if (worker != null) {
                    worker.onAsyncResult(viewsLoaded, false);
                }
            }
        },adId);
        return true;
    }
}
