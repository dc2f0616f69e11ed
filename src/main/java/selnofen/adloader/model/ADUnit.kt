package selnofen.adloader.model

interface ADUnit {
    fun getUnitId(): String

    fun setUnitId(unitId: String)

    fun getAlias(): String

    fun setAlias(alias: String)

    fun getPosition(): Int

    fun getCode(): String

    fun getWidth(): Int

    fun getHeight(): Int

    fun getTitle(): String?

    fun getRefreshSeconds(): Int

    fun getCloseDelay(): Int

    fun getUrl(): String

    fun getCustom(): ADCustom

    /**
     * Used as milliseconds: ADPluginBase passes it straight to Handler.postDelayed.
     */
    fun getTimeout(): Int
}
