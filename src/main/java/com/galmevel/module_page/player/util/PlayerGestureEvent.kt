package com.galmevel.module_page.player.util

/** The sliding that PlayerGestureDetector recognised after a touch down. */
enum class PlayerGestureEvent { NONE, HORIZONTAL_SLIDING, VERTICAL_SLIDING }
