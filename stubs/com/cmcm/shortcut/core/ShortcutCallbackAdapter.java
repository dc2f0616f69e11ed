// Stand-in for the cmcm shortcut library: a callback that ignores what it is not given to handle.
package com.cmcm.shortcut.core;

public class ShortcutCallbackAdapter implements ShortcutCallback {
    @Override
    public void onShortcutCreated(String id, String label, String iconUrl) {
    }

    @Override
    public void onPermissionResult(boolean success) {
    }
}
