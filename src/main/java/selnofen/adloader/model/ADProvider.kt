package selnofen.adloader.model

interface ADProvider {
    fun getId(): Int

    fun getName(): String

    fun getType(): Int

    fun getAppId(): String

    fun getAppKey(): String

    fun getUrl(): String

    /**
     * Log label built from getName only; implementations may override it.
     */
    fun describe(): String {
        return "广告主:[${getName()}]"
    }
}
