/*
 * Decides when a game screen should prompt the user to add a shortcut, and shows the dialog on
 * confirmation. checkShortcut stamps the start time, then on a worker thread loads any saved
 * prompt record and the permission check into volatile flags. shouldShowDialog then polls those
 * flags, the configured delay, the game's config and the click record. onShortcutConfirmed relies
 * on shouldShowDialog having stored a config first.
 */
package com.cmcm.cmgame.gameshortcut.state;

import android.app.Activity;
import android.content.Context;

import com.cmcm.cmgame.gameshortcut.dialog.ShortcutDialog;
import com.cmcm.cmgame.gameshortcut.model.PromptRecord;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.utils.ThreadPool;

public class ShortcutDialogController {
    private long lastCheckTime;
    /**
     * Set true once a saved prompt record exists or the user confirms, which blocks further
     * prompts.
     */
    private volatile boolean dialogShown;
    /**
     * Holds the result of the required-permission check made on the worker thread.
     */
    volatile boolean shortcutExists;
    private String gameId;
    private ShortcutInfo config;
    private Activity activity;
    private ShortcutDialog dialog;

    public ShortcutDialogController(Activity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public void checkShortcut() {
        lastCheckTime = System.currentTimeMillis();
        ThreadPool.execute(new ThreadPool.NamedRunnable("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                PromptRecord shortcutInfo = loadShortcutInfo();
                // A stored record for this game marks the prompt as already shown.
                if (shortcutInfo != null) dialogShown = true;
                shortcutExists = isShortcutExisting(activity);
            }
        });
    }

    private PromptRecord loadShortcutInfo() {
        return GameShortcutRepository.getInstance().getShortcutInfo(gameId);
    }

    boolean isShortcutExisting(Context context) {
        if (context == null) {
            return false;
        }
        return ShortcutPermissionChecker.hasRequiredPermissions(context);
    }

    public boolean shouldShowDialog() {
        // Zero until checkShortcut runs, so polling before the check always declines.
        if (lastCheckTime <= 0) {
            return false;
        }
        if (!shortcutExists) {
            return false;
        }
        if (dialogShown) {
            return false;
        }
        long delay = getShowDelay();
        // Only prompt once the configured delay has passed since the check started
        if (System.currentTimeMillis() - lastCheckTime <= delay) {
            return false;
        }
        // Stored for onShortcutConfirmed, which does nothing while this is null.
        config = loadConfig();
        if (!isConfigValid(config)) {
            return false;
        }
        if (isAlreadyClicked(config)) {
            return false;
        }
        return true;
    }

    private long getShowDelay() {
        return ShortcutConfigManager.getInstance().getShowDelay();
    }

    private ShortcutInfo loadConfig() {
        return ShortcutConfigManager.getInstance().getShortcutInfo(gameId);
    }

    private boolean isConfigValid(ShortcutInfo config) {
        return config != null && config.isValid();
    }

    boolean isAlreadyClicked(ShortcutInfo config) {
        return new ShortcutClickRecord().hasClicked(config.getIconHash());
    }

    public void onShortcutConfirmed() {
        if (config == null) {
            return;
        }
        // Shows the dialog with the stored config, reusing one dialog instance per controller.
        cacheConfig(config);
        dialogShown = true;
        notifyGameAdded();
    }

    private void cacheConfig(ShortcutInfo config) {
        if (dialog == null) {
            dialog = new ShortcutDialog(activity);
        }
        dialog.showWithInfo(config);
    }

    private void notifyGameAdded() {
        ThreadPool.execute(new ThreadPool.NamedRunnable("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                GameShortcutRepository.getInstance().saveShortcut(gameId);
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
