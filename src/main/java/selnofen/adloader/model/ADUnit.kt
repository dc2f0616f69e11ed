/*
 * Defines one ad unit's settings (ids, size, timing, optional custom content) plus ADConfig
 * extension lookups that map each named placement to a fixed page name and type pair. Each lookup
 * returns the first matching container in list order, or null when none matches.
 */
package selnofen.adloader.model

interface ADUnit {
    /**
     * unitId and alias are var, unlike the other properties, so implementations must allow them to
     * be reassigned after creation.
     */
    var unitId: String

    var alias: String

    val position: Int

    val code: String

    val width: Int

    val height: Int

    val title: String?

    val refreshSeconds: Int

    val closeDelay: Int

    val url: String?

    val custom: ADCustom?

    val timeout: Int
}

/**
 * This queries the same "player"/"playover" pair as getPlayerPostAD, so both return the same
 * container.
 */
fun ADConfig.getPostLoadingAD(): ADGroupContainer? = findContainer(pageName = "player", type = "playover")

fun ADConfig.getPreLoadingAD(): ADGroupContainer? = findContainer(pageName = "player", type = "loading")

fun ADConfig.getHomePagePreLoadingAD(): ADGroupContainer? = findContainer(pageName = "home_player", type = "loading")

fun ADConfig.getHomePageInsetAD(): ADGroupContainer? = findContainer(pageName = "home_player", type = "overlay")

fun ADConfig.getPlayerPostAD(): ADGroupContainer? = findContainer(pageName = "player", type = "playover")

fun ADConfig.getPlayerInterstitialAD(): ADGroupContainer? = findContainer(pageName = "player", type = "overlay")

fun ADConfig.getPortraitBanner(): ADGroupContainer? = findContainer(pageName = "player", type = "banner")

fun ADConfig.getLandscapeBanner(): ADGroupContainer? = findContainer(pageName = "player", type = "overlaybanner")

fun ADConfig.getEpgBanner(): ADGroupContainer? = findContainer(pageName = "player", type = "epg_banner")

fun ADConfig.getStreamBanner(): ADGroupContainer? = findContainer(pageName = "player", type = "stream_banner")

fun ADConfig.getPlayerExitAD(): ADGroupContainer? = findContainer(pageName = "player", type = "exit")

fun ADConfig.getPlayerRewardVideoAD(): ADGroupContainer? = findContainer(pageName = "player", type = "reward")

/**
 * Matches exactly as findContainer would, on the "hmgame" page with type "reward".
 */
fun ADConfig.getHaimaRewardVideoAD(): ADGroupContainer? = containers.find {
    it.pageName == "hmgame" && it.type == "reward"
}

fun ADConfig.getAppExitAD(): ADGroupContainer? = findContainer(pageName = "app", type = "exit")

/**
 * Matches on the group id rather than page and type; if several containers share a group id, the
 * first wins.
 */
fun ADConfig.getAdById(id: Int): ADGroupContainer? = containers.find { it.group.id == id }

fun ADConfig.getSplashAD(): ADGroupContainer? = containers.find {
    it.pageName == "app" && it.type == "loading"
}
fun ADConfig.hotSplashAD(): ADGroupContainer? = containers.find {
    it.pageName == "app" && it.type == "rebootloading"
}

fun ADConfig.hideBanner(): ADGroupContainer? = containers.find {
    it.pageName == "home" && it.type == "hide_banner"
}
