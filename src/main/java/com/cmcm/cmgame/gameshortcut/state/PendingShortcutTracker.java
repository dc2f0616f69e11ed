/*
 * Remembers which shortcut ids the user asked for and reacts to ShortcutCore callbacks for them.
 * trackPending installs the shared callback and adds the icon hash to a set. When ShortcutCore
 * reports a created shortcut whose id is in the set, the id is removed, a success toast is shown
 * and a click report is sent. A failed permission result sends the user to settings instead.
 */
package com.cmcm.cmgame.gameshortcut.state;

import android.content.Context;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.GameClickReporter;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.SingletonHolder;
import com.cmcm.shortcut.core.ShortcutCallback;
import com.cmcm.shortcut.core.ShortcutCallbackAdapter;
import com.cmcm.shortcut.core.ShortcutCore;

import java.util.HashSet;
import java.util.Set;

public class PendingShortcutTracker {
    private static final SingletonHolder<PendingShortcutTracker> instanceHolder =
            new SingletonHolder<PendingShortcutTracker>() {
                @Override
                protected PendingShortcutTracker create() {
                    return new PendingShortcutTracker();
                }
            };
    private Set<String> pendingIds = new HashSet<>();
    /**
     * Registered again on every trackPending call rather than once.
     */
    private ShortcutCallback shortcutCallback = new ShortcutCallbackAdapter() {
        @Override
        public void onShortcutCreated(String id, String gameId, String iconUrl) {
            // remove returns true only for ids tracked here, so a created shortcut is announced
            // once; a second creation event with the same id finds it gone and stays silent.
            if (pendingIds.remove(id)) {
                Toast.makeText(ContextHolder2.getContext(),
                        R.string.cmgame_sdk_create_game_shortcut_create_success_tips,
                        Toast.LENGTH_SHORT).show();
                reportCreated(gameId);
            }
        }

        @Override
        public void onPermissionResult(boolean success) {
            if (!success) {
                Context context = ContextHolder2.getContext();
                ShortcutCore.getInstance().openPermissionSettings(context);
                Toast.makeText(context, R.string.cmgame_sdk_create_game_shortcut_open_setting_tips,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private PendingShortcutTracker() {
    }

    public static PendingShortcutTracker getInstance() {
        return instanceHolder.get();
    }

    public void trackPending(String iconHash) {
        registerCallback();
        pendingIds.add(iconHash);
    }

    private void registerCallback() {
        ShortcutCore.getInstance().setCallback(shortcutCallback);
    }

    /**
     * Called with the callback's gameId; the report carries action code 26.
     */
    private void reportCreated(String iconHash) {
        GameClickReporter reporter = new GameClickReporter();
        reporter.setGameId(iconHash).setAction(26).report();
    }
}
