package selnofen.adloader.model

interface ADUnit {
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

    /**
     * Used as milliseconds: ADPluginBase passes it straight to Handler.postDelayed.
     */
    val timeout: Int
}
