package com.galmevel.common

import com.galmevel.common.util.SharedPreferencesUtils

/**
 * The app's server settings: the Server list, the server picked in the debug picker (kept by
 * SharedPreferencesUtils.saveServer), the base URL and the static pages under it. When the JVM
 * system property livetv.server is set (runs and tests on this machine), the base URL is that one.
 */
object AppConfig {

    enum class Server(url: String) {
        RELEASE("https://api.example"),
        TEST("http://test-api.example");

        val url: String = url
            @JvmName("urlRef") get

        fun getUrl(): String = url
    }

    private var current: Server? = null

    /** The app version tag, cached by AppUtil.getAppVersion. */
    private var appTag = ""

    val instance: AppConfig
        @JvmName("instanceRef") get() = this

    @JvmStatic
    fun getInstance(): AppConfig = this

    /** The server switched to in this run, else the saved one by name, else RELEASE. */
    fun getServer(): Server {
        return current ?: Server.values().find { it.name == SharedPreferencesUtils.getServer() } ?: Server.RELEASE
    }

    val server: Server
        @JvmName("serverRef") get() = getServer()

    fun switchServer(name: String) {
        current = Server.valueOf(name)
    }

    val baseUrl: String
        @JvmName("baseUrlRef") get() = System.getProperty("livetv.server") ?: getServer().url

    fun getBaseUrl(): String = baseUrl

    val privacyPath: String @JvmName("privacyPathRef") get() = "$baseUrl/ims/static/privacy.html"
    val privacyAppPath: String get() = "$baseUrl/ims/static/privacy_app.html"
    val userAgreementPath: String get() = "$baseUrl/ims/static/agreement.html"
    val declarationPath: String @JvmName("declarationPathRef") get() = "$baseUrl/ims/static/declaration.html"
    val protocolPath: String @JvmName("protocolPathRef") get() = "$baseUrl/ims/static/vip_protocol.html"

    fun getPrivacyPath(): String = privacyPath
    fun getDeclarationPath(): String = declarationPath
    fun getProtocolPath(): String = protocolPath
    fun getScreeningHelpPath(): String = "$baseUrl/ims/static/screening_help.html"

    fun getAppTag(): String = appTag

    fun setAppTag(tag: String) {
        appTag = tag
    }
}
