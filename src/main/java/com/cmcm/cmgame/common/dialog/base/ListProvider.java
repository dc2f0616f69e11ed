package com.cmcm.cmgame.common.dialog.base;

import java.util.List;

/**
 * Supplies the game ids a dialog view lists.
 */
public interface ListProvider {

    List<String> getItems();
}
