/*
 * Holds the string keys for the player's intents under one shared prefix, plus a Builder that
 * chains extras onto an Intent built from that prefix. Action names are joined from PREFIX and
 * ACTION_PREFIX at compile time, so changing PREFIX renames every action and extra key together.
 * Each Builder method puts one extra and returns the same Builder, and getIntent returns the
 * single Intent they all filled.
 */
package com.selnofen.sdk.dlna

import android.content.Intent
import java.io.Serializable

object Intents {

    const val PREFIX = "galmevel.player."
    const val EXTRA_PREFIX = PREFIX + "extra."
    const val ACTION_PREFIX = PREFIX + "action."

    const val ACTION_PLAYING = ACTION_PREFIX + "playing"
    const val ACTION_PAUSED_PLAYBACK = ACTION_PREFIX + "paused_playback"
    const val ACTION_STOPPED = ACTION_PREFIX + "stopped"
    const val ACTION_TRANSITIONING = ACTION_PREFIX + "transitioning"

    const val ACTION_CHANGE_DEVICE = ACTION_PREFIX + "change_device"
    const val ACTION_SET_VOLUME = ACTION_PREFIX + "set_volume"
    const val ACTION_GET_POSITION = ACTION_PREFIX + "get_position"

    const val ACTION_POSITION_CALLBACK = ACTION_PREFIX + "position_callback"
    const val ACTION_VOLUME_CALLBACK = ACTION_PREFIX + "volume_callback"

    /**
     * The value is "galmevel.player.action.extra_position", built from ACTION_PREFIX like the
     * actions.
     */
    const val ACTION_EXTRA_POSITION = ACTION_PREFIX + "extra_position"
    const val ACTION_EXTRA_VOLUME = ACTION_PREFIX + "extra_volume"

    const val ACTION_PLAY_COMPLETE = ACTION_PREFIX + "play_complete"
    const val ACTION_UPDATE_LAST_CHANGE = ACTION_PREFIX + "update_last_change"

    class Builder(actionSuffix: String) {

        /**
         * The suffix goes after PREFIX, not ACTION_PREFIX: "action.playing" gives ACTION_PLAYING,
         * while "playing" gives "galmevel.player.playing".
         */
        private val intent = Intent(PREFIX + actionSuffix)

        /**
         * putExtra replaces any earlier value under the same fieldName, so the last call for a key
         * wins.
         */
        fun putString(fieldName: String, value: String): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        fun putCharSequences(fieldName: String, value: Array<CharSequence>): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        fun putInt(fieldName: String, value: Int): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        fun putInts(fieldName: String, value: IntArray): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        fun putBooleans(fieldName: String, value: BooleanArray): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        fun putSerializable(fieldName: String, value: Serializable): Builder {
            intent.putExtra(fieldName, value)
            return this
        }

        /**
         * Returns the same mutable Intent, not a copy, so put calls made after getIntent still
         * change the intent already returned.
         */
        fun getIntent() = intent

    }

}
