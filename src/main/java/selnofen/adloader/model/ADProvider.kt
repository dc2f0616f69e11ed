/*
 * Provider identity and credentials; url defaults to empty, and describe() wraps the name in a
 * labelled string.
 */
package selnofen.adloader.model

interface ADProvider {
    val id: Int

    val name: String

    val type: Int

    val appId: String

    val appKey: String

    val url: String get() = ""

    fun describe(): String {
        return "广告主:[${name}]"
    }
}
