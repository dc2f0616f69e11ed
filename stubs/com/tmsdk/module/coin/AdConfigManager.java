// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// resolves an ad request to its slot: the position id is the business's number (from 1) or the task
// type, so every request has a slot of its own.
package com.tmsdk.module.coin;

public final class AdConfigManager {
    private AdConfigManager() {
    }

    public static AdConfig checkParam(AdConfig config, long timeout) {
        if (config == null || (config.business == null && config.taskType < 0) || timeout <= 0) throw new IllegalArgumentException("bad ad config");
        return config;
    }

    public static AdRequestData getSimplePositionAdConfig(AdConfig config) {
        return new AdRequestData(config.business != null ? config.business.ordinal() + 1 : config.taskType);
    }
}
