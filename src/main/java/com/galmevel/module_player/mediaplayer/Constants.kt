/*
 * Identity conversion to seconds, and seconds to milliseconds: 5L.toMillis() gives 5000.
 */
package com.galmevel.module_player.mediaplayer

fun Long.toSeconds(): Long = this

fun Long.toMillis(): Long = this * 1000
