package selnofen.adloader.model

/**
 * Keyed by page name plus type; ADConfig.findContainer matches on both.
 */
interface ADGroupContainer {
    fun getPageName(): String

    fun getType(): String

    fun getGroup(): ADGroup
}
