/*
 * Reads the shortcut section of cloud config into a map of named sections. From it, it answers
 * which shortcut a game should offer, if any, and how long to wait before prompting. The config
 * listener only marks the data dirty; the next getShortcutInfo or getShowDelay call reloads
 * everything under the lock before reading. Each section lists game ids, and a game maps to the
 * section naming it or else to a "default" section.
 */
package com.cmcm.cmgame.gameshortcut.state;

import android.text.TextUtils;

import com.cmcm.cmgame.config.CloudConfig;
import com.cmcm.cmgame.config.core.ConfigManager;
import com.cmcm.cmgame.config.listener.ConfigUpdateListener;
import com.cmcm.cmgame.gamedata.GameDataPool;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutConfigManager {
    /**
     * Double-checked lazy singleton; the constructor registers the config listener and does the
     * first load.
     */
    private static volatile ShortcutConfigManager singleton= null;
    private Map<String, ConfigSection> configs = new HashMap<>();
    private long showDelay = 0;
    /**
     * A zero-length array used only as the monitor guarding configs and showDelay.
     */
    private final Byte[] lock = new Byte[0];
    private boolean dirty = false;
    private ConfigUpdateListener configListener = new ConfigUpdateListener() {
        @Override
        public boolean onConfigUpdated(int strategy, boolean sync) {
            // Defers the reload to the next read instead of reloading inside the callback; false
            // is returned to ConfigManager.
            dirty = true;
            return false;
        }
    };

    public static ShortcutConfigManager getInstance() {
        if (singleton == null) {
            synchronized (ShortcutConfigManager.class) {
                if (singleton == null) {
                    singleton = new ShortcutConfigManager();
                }
            }
        }
        return singleton;
    }

    private ShortcutConfigManager() {
        ConfigManager.getInstance().addListener(configListener);
        reloadConfigs();
    }

    private void reloadConfigs() {
        synchronized (lock) {
            // Clearing first means sections removed from cloud config disappear after a reload.
            clearConfigs();
            loadShowDelay();
            String configSection = "section_sdk_shortcut";
            String entries = CloudConfig.getString(3, configSection, "configs", "");
            // The "configs" key holds comma-separated section names; an empty value splits into a
            // single empty string, which the check below skips.
            String[] sectionArr = entries.split(",");
            for (String section : sectionArr) {
                if (TextUtils.isEmpty(section)) {
                    continue;
                }
                String type = CloudConfig.getString(3, configSection, section, "");
                // A section with no type value is left out of the map entirely.
                if (!TextUtils.isEmpty(type)) {
                    String gameIds = CloudConfig.getString(3, configSection, section + "_games", "");
                    String iconUrl = CloudConfig.getString(3, configSection, section + "_icon", "");
                    String title = CloudConfig.getString(3, configSection, section + "_title", "");
                    ConfigSection configSection1 = new ConfigSection();
                    configSection1.type = type;
                    configSection1.iconUrl = iconUrl;
                    configSection1.title = title;
                    // Game ids are split on commas with no trimming, so "a, b" yields "a" and "
                    // b".
                    configSection1.gameIds = new ArrayList<>(Arrays.asList(gameIds.split(",")));
                    configs.put(section, configSection1);
                }
            }
            dirty = false;
        }
    }

    /**
     * A config_time of 5 gives a showDelay of 5000, and a missing key gives 0.
     */
    private void loadShowDelay() {
        // Configured in seconds, kept in milliseconds
        showDelay = CloudConfig.getLong(3, "section_sdk_shortcut", "config_time", 0) * 1000L;
    }

    private void clearConfigs() {
        configs.clear();
    }

    /**
     * Returns null for an empty gameId, when neither a listing section nor "default" applies, or
     * when the map lacks the chosen key.
     */
    public ShortcutInfo getShortcutInfo(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        refreshIfDirty();
        synchronized (lock) {
            String entry = findSectionForGame(gameId);
            if (TextUtils.isEmpty(entry)) {
                return null;
            }
            ConfigSection config = configs.get(entry);
            if (config == null) {
                return null;
            }
            return buildInfo(gameId, config);
        }
    }

    private ShortcutInfo buildInfo(String gameId, ConfigSection config) {
        String type = config.type;
        String title = null;
        String iconUrl = null;
        // A "game" section points the shortcut at the game itself and uses its own name and icon
        if (TextUtils.equals(type, "game")) {
            type = String.format("cfgame://game?game_id=%s", gameId);
            GameInfo gameInfo = GameDataPool.getGameInfo(gameId);
            if (gameInfo != null) {
                title = gameInfo.getName();
                iconUrl = gameInfo.getIconUrlSquare();
            }
        } else {
            title = config.title;
            iconUrl = config.iconUrl;
        }
        return new ShortcutInfo(iconUrl, title, type);
    }

    public long getShowDelay() {
        refreshIfDirty();
        synchronized (lock) {
            return showDelay;
        }
    }

    private void refreshIfDirty() {
        if (dirty) {
            reloadConfigs();
        }
    }

    /**
     * If several sections list the game, the one iterated last in the HashMap wins, so the choice
     * does not follow config order.
     */
    private String findSectionForGame(String gameId) {
        String configKey = null;
        for (Map.Entry<String, ConfigSection> entry : configs.entrySet()) {
            ConfigSection config = entry.getValue();
            if (config.gameIds != null && config.gameIds.contains(gameId)) {
                configKey = entry.getKey();
            }
        }
        // Fall back to the "default" section when no section lists the game
        if (TextUtils.isEmpty(configKey) && configs.containsKey("default")) {
            configKey = "default";
        }
        return configKey;
    }

    static final class ConfigSection {
        String type;
        String iconUrl;
        String title;
        List<String> gameIds;
    }
}
