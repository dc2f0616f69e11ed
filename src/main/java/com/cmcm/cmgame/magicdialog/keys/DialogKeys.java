/*
 * Builds per-popup preference keys from a shared prefix, the popup id and a fixed suffix, so each
 * popup keeps separate count, last-shown and clicked entries.
 */
package com.cmcm.cmgame.magicdialog.keys;

public class DialogKeys {

    private static String prefix(String popId) {
        return "section_common_sdk_dialog_" + popId;
    }

    public static String showCountKey(String popId) {
        return prefix(popId) + "_dialog_show_count";
    }

    public static String lastShownKey(String popId) {
        return prefix(popId) + "_dialog_show_last";
    }

    public static String clickedKey(String popId) {
        return prefix(popId) + "_dialog_clicked";
    }
}
