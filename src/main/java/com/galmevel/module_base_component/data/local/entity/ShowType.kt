package com.galmevel.module_base_component.data.local.entity

/**
 * Kind of show a channel plays: an ordinary one, or one of the finance partner's live, RTA and
 * course shows.
 */
enum class ShowType {
    NORMAL, MAX_TV_LIVE, MAX_TV_RTA, MAX_TV_COURSE
}
