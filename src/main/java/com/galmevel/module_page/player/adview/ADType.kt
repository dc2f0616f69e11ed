package com.galmevel.module_page.player.adview

/** The ad of AdComponentView that ended: before (PreLoading) or after (PostLoading) the video. */
enum class ADType { PreLoading, PostLoading }
