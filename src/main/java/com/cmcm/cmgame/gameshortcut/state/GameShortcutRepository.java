/*
 * A lazily created singleton over GuideDatabase that reads and writes per-game prompt records.
 * ShortcutDialogController reads a record to skip the prompt and saves one after the user
 * confirms.
 */
package com.cmcm.cmgame.gameshortcut.state;

import com.cmcm.cmgame.gameshortcut.db.GuideDatabase;
import com.cmcm.cmgame.gameshortcut.model.PromptRecord;
import com.cmcm.cmgame.utils.ContextHolder2;
import com.cmcm.cmgame.utils.SingletonHolder;

public class GameShortcutRepository {
    private static final SingletonHolder<GameShortcutRepository> INSTANCE_HOLDER =
            new SingletonHolder<GameShortcutRepository>() {
                @Override
                protected GameShortcutRepository create() {
                    return new GameShortcutRepository();
                }
            };
    private final GuideDatabase store;

    private GameShortcutRepository() {
        store = new GuideDatabase(ContextHolder2.getContext());
    }

    public static GameShortcutRepository getInstance() {
        return INSTANCE_HOLDER.get();
    }

    public PromptRecord getShortcutInfo(String gameId) {
        return store.queryByGameId(gameId);
    }

    public void saveShortcut(String gameId) {
        // Each save builds a new record stamped with the current time and a fixed third value of
        // 1.
        PromptRecord record = new PromptRecord(gameId, System.currentTimeMillis(), 1);
        store.saveRecord(record);
    }
}
