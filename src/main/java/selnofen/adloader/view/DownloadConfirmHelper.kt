package selnofen.adloader.view

/**
 * The app information page that GDT hands with a download confirmation.
 */
object DownloadConfirmHelper {
    /**
     * The page to show, or null when the SDK gave none.
     */
    fun resolveInfoUrl(infoUrl: String?): String? = infoUrl?.trim()?.takeIf { it.isNotEmpty() }
}
