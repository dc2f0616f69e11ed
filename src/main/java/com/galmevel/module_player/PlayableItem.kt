/*
 * Holds an item id and type; equality is by reference.
 */
package com.galmevel.module_player

class PlayableItem(
        val playableId: Long,
        val playableType: Int
) {

}
