/*
 * A closed set of control states: three singletons and an Error that carries its throwable.
 * Because the set is sealed, the when in toString is exhaustive without an else branch.
 */
package com.galmevel.module_page.player.controllview.protocol

sealed class PlayerControlState {

    object Loading : PlayerControlState()

    object Playing : PlayerControlState()

    object Pause : PlayerControlState()

    class Error(val exception: Throwable) : PlayerControlState()

    override fun toString(): String {
        return when (this) {
            Loading -> "Loading"
            Playing -> "Playing"
            Pause -> "Pause"
            is Error -> "Error($exception)"
        }
    }
}
