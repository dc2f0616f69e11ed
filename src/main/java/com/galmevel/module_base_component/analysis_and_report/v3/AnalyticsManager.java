/*
 * Holds one process-wide analytics reporter in a static field and builds the shared parameter map
 * that goes with reports. getInstance installs a reporter that ignores every report when none has
 * been set, so callers can call report without a null check. setInstance replaces that reporter,
 * and passing null restores the ignoring one. buildParams merges network and installation data
 * (only when context is set), fields of the given channel, and the user-analysis id, under the key
 * constants declared here. The context field is never assigned in this class, so other code must
 * set it before the wifi and installation entries can appear.
 */
package com.galmevel.module_base_component.analysis_and_report.v3;

import android.content.Context;

import com.galmevel.common.useranalysis.BaseUserAnalysis;
import com.galmevel.common.util.SharedPreferencesUtil;
import com.selnofen.sdk.base.types.ChannelInfo;
import com.selnofen.sdk.base.utils.PhoNetInfo;

import java.util.HashMap;

public abstract class AnalyticsManager {

    public static final String TAG = "AnalyticsManager";

    public static final String CUR_EPG_TITLE = "curepg_title";
    public static final String CUR_EPG_START_TIME = "curepg_startime";
    public static final String CUR_EPG_END_TIME = "curepg_endtime";
    public static final String PLAY_EPG_TITLE = "playepg_title";
    public static final String PLAY_EPG_START_TIME = "playepg_startime";
    public static final String PLAY_EPG_END_TIME = "playepg_endtime";

    public static final String EVENT = "event";
    public static final String INSTALLATION_ID = "installation_id";
    public static final String LATENCY = "latency";
    public static final String WIFI = "wifi";
    public static final String QUALITY = "quality";
    public static final String CONTENT_TYPE = "content_type";
    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_TITLE = "content_title";
    public static final String P2P = "p2p";
    public static final String URL = "url";
    public static final String MEDIA_PLAYER = "mediaplayer";
    public static final String STARTED_AT = "started_at";
    public static final String STOPPED_AT = "stopped_at";
    public static final String DURATION = "duration";
    public static final String BUFFERINGS = "bufferings";
    public static final String CDN = "cdn";
    public static final String OP_PATH = "op_path";
    public static final String SHOW_ID = "show_id";
    public static final String SHOW_NAME = "show_name";
    public static final String PLAY_TIME = "play_time";
    public static final String SKIP_COUNT = "skip_count";
    public static final String LAST_EPG_PLAYED_TIME = "lastepg_played_time";
    public static final String PLAYED_TIME = "played_time";
    public static final String SEEK_TIME = "seek_time";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";

    protected ChannelInfo channelInfo;
    protected Context context;
    /**
     * Shared by every caller through getInstance; setInstance is the only method here that writes
     * it.
     */
    protected static AnalyticsManager instance;

    protected AnalyticsManager() {}

    abstract public void report(HashMap<String, Object> map);

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            // Passing null makes setInstance create the ignoring reporter, so this method never
            // returns null.
            setInstance(null);
        }

        return instance;
    }

    public static void setInstance(AnalyticsManager instance) {
        AnalyticsManager.instance = instance;

        if (AnalyticsManager.instance == null) {

            // Anonymous subclass whose report does nothing; it keeps callers working before a real
            // reporter is set.
            AnalyticsManager.instance = new AnalyticsManager() {
                @Override
                public void report(HashMap<String, Object> map) {
                }
            };
        }
    }

    /**
     * Reads only its argument, not the channelInfo field, so pass getChannelInfo() to report the
     * stored channel. With a null argument and no context, the map holds just the op_path entry.
     */
    public HashMap<String, Object> buildParams(ChannelInfo channelInfo) {
        HashMap<String, Object> map = new HashMap<>();

        if (context != null) {
            // Both entries need a Context, so they are skipped as a pair when context is null.
            map.put(WIFI, PhoNetInfo.isWifiConnected(context));
            map.put(INSTALLATION_ID, SharedPreferencesUtil.INSTANCE.getInstallationId());
        }

        if (channelInfo != null) {
            map.put(P2P, isP2pPlay(channelInfo));
            map.put(QUALITY, channelInfo.level);
            // playType 1 is reported as 2, and any other value passes unchanged; for example, 4
            // stays 4.
            map.put(CONTENT_TYPE,channelInfo.playType == 1 ? 2 : channelInfo.playType);
            map.put(CONTENT_ID, channelInfo.videoId);
            // A null name or URL becomes "", so these two keys never map to null.
            map.put(CONTENT_TITLE, channelInfo.videoName == null ? "" : channelInfo.videoName);
            map.put(URL, channelInfo.videoUrl == null ? "" : channelInfo.videoUrl);

            // add show info
            map.put(SHOW_ID, channelInfo.showId);
            map.put(SHOW_NAME, channelInfo.showName);
        }

        // Added last and always, whatever the channel and context are.
        map.put(OP_PATH, BaseUserAnalysis.INSTANCE.getAnalysisId());

        return map;
    }

    /** 判断当前频道是否在使用p2p模式播放 **/
    public boolean isP2pPlay(ChannelInfo channelInfo) {
        if (channelInfo.playType == 4) {
            return channelInfo.videoUrl != null && channelInfo.videoUrl.startsWith("p2p://");
        } else {
            return channelInfo.isP2p == 1;
        }
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
