package com.selnofen.sdk.player

/**
 * Where a live play started: the normal channel list, an EPG item of a push, of the stream's
 * programme list or of a search result.
 */
enum class PlayerFrom {
    NORMAL, PUSH_EPG, STREAM_EPG, SEARCH_EPG
}
