/*
 * Error type whose message property returns the string it was built with.
 */
package com.galmevel.module_player.mediaplayer

class IPlayerError(override val message: String) : Throwable(message)
