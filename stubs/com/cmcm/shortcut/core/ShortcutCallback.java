// Stand-in for the cmcm shortcut library (com.cmcm.shortcut), which no registry serves: what hears
// a shortcut created and the launcher permission's answer.
package com.cmcm.shortcut.core;

public interface ShortcutCallback {
    void onShortcutCreated(String id, String label, String iconUrl);

    void onPermissionResult(boolean success);
}
