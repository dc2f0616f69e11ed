package com.galmevel.module_play.play.viewmodel.base

/**
 * 加载状态 of the play data.
 */
enum class LoadState {
    LOADING, SUCCESS, FAILED, EMPTY
}
