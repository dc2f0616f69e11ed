package com.galmevel.module_play.play.viewmodel.base

/**
 * 条件状态: what the condition views show over the player.
 */
enum class ConditionState {
    LOADING, WAITING, NORMAL, ERROR, BLOCKED, END, NO_EPG, NO_CURRENT_EPG, NO_EPISODE, NO_URLS, SHOW_VIP, SHOW_JUMP_TO_H5
}
