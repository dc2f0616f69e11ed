package galmevel.player

import com.seltara.ad.common.AdManager

/**
 * Tells whether the ad config with the given id exists and should be shown.
 */
internal object ConfigVisibilityCheck : (Long) -> Boolean {
    override fun invoke(adId: Long): Boolean {
        // toInt wraps ids outside Int range, e.g. 4294967297 becomes 1. A missing config means
        // false.
        val config = AdManager.get().getConfigBean(adId.toInt())
        return config != null &&
            AdManager.get().shouldShowAd(config.page, config.type)
    }
}
