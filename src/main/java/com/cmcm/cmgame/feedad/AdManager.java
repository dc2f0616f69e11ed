/*
 * Shared entry point for loading and hiding the end-of-game feed ad. loadAd skips VIP members and
 * a disabled switch. It then loads through an express-template holder when an express ad id is
 * configured, and otherwise through a native feed holder; each holder is created once and reused.
 * dismissAd hides whichever holders exist.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gamedata.GameAdConfig;
import com.cmcm.cmgame.membership.MembershipManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.GameAdUtils;

public class AdManager {

    private static volatile AdManager instance;

    /**
     * Double-checked locking on the volatile field creates only one instance, even when several
     * threads call this at once.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private FeedAdHolder expressAd;
    private NativeFeedAd feedAd;

    private AdManager() {
    }

    public void loadAd() {
        MemberInfoRes memberInfoRes = MembershipManager.getMemberInfo();
        if (memberInfoRes != null && memberInfoRes.isVip()) {
            // Drops both holders so no ad loaded earlier stays cached for a VIP member.
            expressAd = null;
            feedAd = null;
            Log.i("gamesdk_ttFeedAdM", "loadAd Vip member not load ad");
            return;
        }
        // The switch defaults to true when it is unset.
        boolean gameEndFeedSwitch = GameAdUtils.getConfigValue("", "game_end_feed_ad_switch", true, boolean.class);
        if (!gameEndFeedSwitch) {
            GameLog.i("gamesdk_ttFeedAdM", "loadAd switch is off");
            return;
        }
        String expressCodeId = GameAdConfig.getExpressFeedAdId();
        if (!TextUtils.isEmpty(expressCodeId)) {
            if (expressAd == null) {
                // The holder keeps the code id it was first built with, even if the configured id
                // changes later.
                expressAd = new FeedAdHolder(expressCodeId);
            }
            expressAd.loadAd();
            // When an express id is set, the native feed id is not checked at all.
            return;
        }

        String feedCodeId = GameAdConfig.getFeedAdId();
        if (!TextUtils.isEmpty(feedCodeId)) {
            if (feedAd == null) {
                feedAd = new NativeFeedAd(feedCodeId);
            }
            feedAd.loadAd();
        }
    }

    public void dismissAd() {
        if (expressAd != null) {
            expressAd.dismissAd();
        }
        if (feedAd != null) {
            feedAd.dismissAd();
        }
    }
}
