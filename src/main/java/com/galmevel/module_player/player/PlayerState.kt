/*
 * Models the player's lifecycle as a closed set of six singleton states plus Error, which carries
 * an optional cause.
 */
package com.galmevel.module_player.player

sealed class PlayerState {
    object Stop : PlayerState()
    object Prepare : PlayerState()
    object Loading : PlayerState()
    object Playing : PlayerState()
    object Pause : PlayerState()
    object Complete : PlayerState()
    class Error(val cause: Throwable?) : PlayerState() {
        /**
         * message is null when cause is null, while toString prints the cause directly and so
         * shows "null" in that case.
         */
        val message = cause?.toString()
    }

    /**
     * The when is exhaustive over the sealed subclasses, so adding a state forces a new branch
     * here.
     */
    override fun toString(): String {
        return when (this) {
            Stop -> "Stop"
            Prepare -> "Prepare"
            Loading -> "Loading"
            Playing -> "Playing"
            Pause -> "Pause"
            Complete -> "Complete"
            is Error -> "Error, message: $cause"
        }
    }
}
