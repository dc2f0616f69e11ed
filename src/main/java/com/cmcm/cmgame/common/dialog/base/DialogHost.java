/*
 * Callbacks a DialogViewBase uses to get its Context and pass on clicks.
 */
package com.cmcm.cmgame.common.dialog.base;

import android.content.Context;

public interface DialogHost {

    Context getContext();

    void onCancelClick();

    void onGameClick(String gameId);

    void onQuitClick();
}
