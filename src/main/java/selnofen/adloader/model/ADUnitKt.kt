package selnofen.adloader.model

/**
 * Same page and type as getPlayerPostAD, so both return the same container.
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
 * Scans directly instead of using findContainer; the first match wins, the same as findContainer.
 */
fun ADConfig.getHaimaRewardVideoAD(): ADGroupContainer? = getContainers().find {
    it.getPageName() == "hmgame" && it.getType() == "reward"
}

fun ADConfig.getAppExitAD(): ADGroupContainer? = findContainer(pageName = "app", type = "exit")

/**
 * Matches on the group id, not page or type; returns the first container whose group has that id.
 */
fun ADConfig.getAdById(id: Int): ADGroupContainer? = getContainers().find { it.getGroup().getId() == id }

/**
 * Each of these lookups returns null when the config has no such container.
 */
fun ADConfig.getSplashAD(): ADGroupContainer? = getContainers().find {
    it.getPageName() == "app" && it.getType() == "loading"
}
fun ADConfig.hotSplashAD(): ADGroupContainer? = getContainers().find {
    it.getPageName() == "app" && it.getType() == "rebootloading"
}

fun ADConfig.hideBanner(): ADGroupContainer? = getContainers().find {
    it.getPageName() == "home" && it.getType() == "hide_banner"
}
