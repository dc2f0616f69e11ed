package com.galmevel.module_play.play.danmaku

internal const val TAG = "Player##DanmakuCpt"
/**
 * Longer comment text is cut to this many characters, then "..." is appended.
 */
internal const val MAX_TEXT_LENGTH = 50
internal const val SEEK_THRESHOLD_SECONDS = 30
const val REFRESH_INTERVAL_MS = 10_000L
