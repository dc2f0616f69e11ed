/*
 * Immutable description of the game a shortcut is made for: its id, title and icon URL.
 */
package com.cmcm.cmgame.gameshortcut.model;

import android.text.TextUtils;

public class ShortcutInfo {

    private String gameId;
    private String title;
    private String iconUrl;

    public ShortcutInfo(String gameId, String title, String iconUrl) {
        this.gameId = gameId;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconHash() {
        // Gives the decimal String.hashCode of the URL, or "0" when the URL is null, so equal URLs
        // always yield equal values.
        return iconUrl == null ? "0" : String.valueOf(iconUrl.hashCode());
    }

    public boolean isValid() {
        // True only when all three fields are non-null and non-empty.
        return !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(iconUrl);
    }
}
