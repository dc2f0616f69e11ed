// Stand-in for the cmcm shortcut library's ShortcutPermission: the launcher here grants shortcuts.
package com.cmcm.shortcut.permission;

import android.content.Context;

public final class ShortcutPermission {
    public static final int PERMISSION_GRANTED = 0;

    private ShortcutPermission() {
    }

    public static int check(Context context) {
        return PERMISSION_GRANTED;
    }
}
