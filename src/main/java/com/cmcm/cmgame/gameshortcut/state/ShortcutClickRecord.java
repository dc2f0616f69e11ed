/*
 * Keeps a comma-joined string of clicked icon hashes in preferences.
 */
package com.cmcm.cmgame.gameshortcut.state;

import com.cmcm.cmgame.utils.PreferencesUtils;

public class ShortcutClickRecord {
    private static final String CLICKED_GAME = "click_create_shortcut_game";

    public void recordClick(String iconHash) {
        String existsIcons = getClickedIds();
        // Appends only when the stored string lacks the hash; starting from empty, "abc" is stored
        // as ",abc".
        if (!hasClicked(iconHash)) {
            PreferencesUtils.putString(CLICKED_GAME, existsIcons + "," + iconHash);
        }
    }

    public boolean hasClicked(String iconHash) {
        String existsIcons = getClickedIds();
        return existsIcons.contains(iconHash);
    }

    private String getClickedIds() {
        return PreferencesUtils.getString(CLICKED_GAME, "");
    }
}
