// Stand-in for the cmcm shortcut library's ShortcutCore. The launcher is a device this library asks
// through vendor channels that are not here: a request for a shortcut is taken as granted and the
// shortcut as created, reported through the callback; opening the permission settings is logged.
package com.cmcm.shortcut.core;

import android.content.Context;
import android.util.Log;

public final class ShortcutCore {
    private static final ShortcutCore INSTANCE = new ShortcutCore();
    private ShortcutCallback callback;

    public static ShortcutCore getInstance() {
        return INSTANCE;
    }

    public void setCallback(ShortcutCallback callback) {
        this.callback = callback;
    }

    public void requestShortcut(Context context, ShortcutSpec spec) {
        Log.i("ShortcutCore", "shortcut " + spec.id + " \"" + spec.shortLabel + "\" created");
        if (callback == null) return;
        callback.onPermissionResult(true);
        callback.onShortcutCreated(spec.id, String.valueOf(spec.shortLabel), null);
    }

    public void openPermissionSettings(Context context) {
        Log.i("ShortcutCore", "launcher shortcut permission settings");
    }
}
