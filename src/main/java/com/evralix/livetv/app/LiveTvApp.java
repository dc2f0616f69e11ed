package com.evralix.livetv.app;

import android.content.Context;

import com.evralix.livetv.base.ContextHolder;
import com.evralix.livetv.model.domain.IdiomMode;
import com.evralix.livetv.model.domain.MTAAuditBean;
import com.evralix.livetv.model.domain.MTAWeightBean;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.CommonUtil;
import com.evralix.livetv.utils.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.stat.StatConfig;

import java.util.List;

/**
 * The older version's application duties, as a facade over the running application (the one
 * Application of the manifest): its context, its settings and the remote (MTA) configuration.
 */
public class LiveTvApp {

    /**
     * The older version's start-up duties; the running Application calls this from onCreate.
     */
    public static void init(Context application) {
        ContextHolder.init(application);
        IdiomMode.getInstance().initIdiom(application);
    }

    public static Context getInstance() {
        return ContextHolder.get();
    }

    public static void set(String key, String value) {
        SharedPreferencesUtil.getInstance(getInstance()).putString(key, value);
    }

    public static String get(String key, String defValue) {
        return SharedPreferencesUtil.getInstance(getInstance()).getString(key, defValue);
    }

    /**
     * The ad weight list (JSON of MTAWeightBean) that the remote config holds under key.
     */
    public static String getMtaAdWeightConfig(String key, String defValue) {
        return StatConfig.getCustomProperty(key, defValue);
    }

    /**
     * Draws from the weight list: true for key 1 (Toutiao), false for any other key (GDT).
     */
    public static boolean getAdvertisingCompany(String weightConfig) {
        List<MTAWeightBean> beans = CommonUtil.gson.fromJson(weightConfig, new TypeToken<List<MTAWeightBean>>() {}.getType());
        return CommonUtil.MTAConfig.getWeightedRandom(beans) == 1;
    }

    /**
     * False while this channel's current version is under store audit (the audit list of the
     * remote config under key), true otherwise.
     */
    public static boolean getMtaPageState(String key, String defValue) {
        List<MTAAuditBean> beans = CommonUtil.gson.fromJson(StatConfig.getCustomProperty(key, defValue),
                new TypeToken<List<MTAAuditBean>>() {}.getType());
        String channel = ChannelReaderUtil.getChannel(getInstance());
        String version = AppUtil.getAppVersion(getInstance());
        for (MTAAuditBean bean : beans) {
            if (bean.channel.equals(channel) && bean.versionInAudit != null && bean.versionInAudit.contains(version)) {
                return false;
            }
        }
        return true;
    }
}
