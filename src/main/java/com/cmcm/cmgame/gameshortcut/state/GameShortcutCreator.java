/*
 * Starts creation of a home-screen shortcut for a game. createShortcut first registers the icon
 * hash with PendingShortcutTracker and records the click. It then does one of three things: sends
 * the user to permission settings, shows a toast for a missing icon, or builds a ShortcutSpec and
 * passes it to ShortcutCore. Success is announced later through the tracker's callback, not here.
 */
package com.cmcm.cmgame.gameshortcut.state;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gameshortcut.activity.GameShortcutDelegateActivity;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.shortcut.core.ShortcutCore;
import com.cmcm.shortcut.core.ShortcutSpec;
import com.cmcm.shortcut.permission.ShortcutPermission;

public class GameShortcutCreator {
    public void createShortcut(final Context context, final ShortcutInfo shortcutInfo, Drawable icon) {
        // Tracking and click recording run before the permission and icon checks, so the hash
        // counts as clicked even when no shortcut request is made.
        PendingShortcutTracker.getInstance().trackPending(shortcutInfo.getIconHash());
        new ShortcutClickRecord().recordClick(shortcutInfo.getIconHash());
        if (!hasShortcut(context)) {
            openShortcutSettings(context);
            Toast.makeText(context, R.string.cmgame_sdk_create_game_shortcut_open_setting_tips,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (icon == null) {
            Toast.makeText(context, R.string.cmgame_sdk_fail_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        ShortcutSpec.Builder builder = new ShortcutSpec.Builder(context, shortcutInfo.getIconHash());
        // Update-if-exist lets a repeated request with the same icon-hash id refresh the existing
        // shortcut.
        builder.setIcon(icon)
                .setIntent(GameShortcutDelegateActivity.createIntent(context, shortcutInfo))
                .setUpdateIfExist(true)
                .setShortLabel(shortcutInfo.getTitle())
                .setLongLabel(shortcutInfo.getTitle());
        ShortcutSpec shortcut = builder.build();
        try {
            ShortcutCore.getInstance().requestShortcut(context, shortcut);
        } catch (Exception e) {
            GameLog.error("GameShortcutCreateInvoker", "创建快捷方式异常", e);
        }
    }

    public void openShortcutSettings(Context context) {
        ShortcutCore.getInstance().openPermissionSettings(context);
    }

    public boolean hasShortcut(Context context) {
        // Any result other than -1 from the permission check counts as allowed.
        return -1 != ShortcutPermission.check(context);
    }
}
