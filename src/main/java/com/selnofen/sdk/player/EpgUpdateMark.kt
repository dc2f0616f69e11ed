package com.selnofen.sdk.player

/**
 * Which programme list started an EPG item (EpgBean.updateMark), so that list does not scroll to it
 * again when the playing programme changes.
 */
enum class EpgUpdateMark {
    MARK_PORTAIT,
    MARK_LANDSCAPE
}
