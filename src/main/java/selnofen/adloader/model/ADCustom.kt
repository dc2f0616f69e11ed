/*
 * Describes a custom ad's content as read-only properties: media, link and tracking URLs, size,
 * timing, priority and an enabled flag, with no behavior of its own.
 */
package selnofen.adloader.model

interface ADCustom {
    val type: Int

    val timeout: Int

    val code: String?

    val refreshInterval: Int

    val imageUrl: String?

    val width: Int

    val linkUrl: String

    val height: Int

    val isEnabled: Boolean

    val priority: Int

    val title: String?

    val description: String?

    val clickUrl: String?

    val impressionUrl: String?

    val videoUrl: String?

    val iconUrl: String?

    val imageUrls: List<String>?

    val brand: String?

    val trackingUrls: List<String>?
}
