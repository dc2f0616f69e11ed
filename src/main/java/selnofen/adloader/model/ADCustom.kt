package selnofen.adloader.model

/**
 * Getters only; this interface sets no defaults, ranges or empty-value rules for implementations.
 */
interface ADCustom {
    fun getType(): Int

    fun getTimeout(): Int

    fun getCode(): String

    fun getRefreshInterval(): Int

    fun getImageUrl(): String

    fun getWidth(): Int

    fun getLinkUrl(): String

    fun getHeight(): Int

    fun isEnabled(): Boolean

    fun getPriority(): Int

    fun getTitle(): String

    fun getDescription(): String

    fun getClickUrl(): String

    fun getImpressionUrl(): String

    fun getVideoUrl(): String

    fun getIconUrl(): String

    fun getImageUrls(): List<String>

    fun getBrand(): String

    fun getTrackingUrls(): List<String>
}
