/*
 * Chooses a player backend for a channel and holds shared constants for player kinds, player
 * states and URL protocols. A ChannelUrl is resolved by its provider id first and by its URL only
 * if the id is unrecognised; the URL path decrypts Base64-looking strings before matching
 * keywords.
 */
package com.selnofen.sdk.player.players

import com.galmevel.tools.Encrypt
import com.selnofen.sdk.base.types.ChannelUrl
import java.util.regex.Pattern

object PlayerType {
    /**
     * 未知播放器

     * @see .getPlayType
     */
    const val PLAYER_UNKNOWN = -1

    /**
     * IJK媒体播放器
     */
    const val PLAYER_IJK = 0

    /**
     * REALPLAYER SDK播放器
     */
    const val PLAYER_REAL = 1

    /**
     * PPTV SDK播放器
     */
    const val PLAYER_PPTV = 2

    /**
     * 系统播放器
     */
    const val PLAYER_SYSTEM = 3

    /**
     * 爱奇艺播放器
     */
    const val PLAYER_IQIYI = 6

    /**
     * 芒果播放器
     */
    const val PLAYER_MGTV = 7

    // player state
    object State {
        const val PLAYER_STATE_ERROR = -1
        const val PLAYER_STATE_IDLE = 0
        const val PLAYER_STATE_PREPARING = 1
        const val PLAYER_STATE_PREPARED = 2
        const val PLAYER_STATE_PLAYING = 3
        const val PLAYER_STATE_PAUSED = 4
        const val PLAYER_STATE_PLAYBACK_COMPLETED = 5
        const val PLAYER_STATE_UNKNOWN = -2
    }

    object URL_PROTO {
        const val URL_PROTO_GENERAL = 1
        const val URL_PROTO_OLD_P2P = 2
        const val URL_PROTO_P2P = 3
    }

    val TAG = "PlayerType"

    /**
     * Returns "" for 0 and a label for 1, 2, 6 and 7, the values of PLAYER_REAL, PLAYER_PPTV,
     * PLAYER_IQIYI and PLAYER_MGTV; null or any other value gives null.
     */
    fun getPlayName(integer: Int?): String? {
        run {
            if (integer == 0)
                return ""
            else if (integer == 2)
                return "PPTV"
            else if (integer == 1)
                return "REAL"
            else if (integer == 6)
                return "爱奇艺"
            else if (integer == 7)
                return "芒果"
        }
        return null
    }

    /**
     * 播放类型代码

     * @param integer provider_id
     * *
     * @return ##[.PLAYER_UNKNOWN]##
     * *         ##[.PLAYER_IJK]##
     * *         ##[.PLAYER_REAL]##
     * *         ##[.PLAYER_PPTV]##
     * *         ##[.PLAYER_IQIYI]##
     * *         ##[.PLAYER_MGTV]##
     */
    fun getPlayType(integer: Int?): Int {
        // Provider ids are not player codes: for example provider 7 maps to PLAYER_REAL (1) and
        // provider 8 to PLAYER_IQIYI (6); null or unlisted ids give PLAYER_UNKNOWN.
        if (integer != null) {
            if (integer == 0 || integer == 1) return PLAYER_IJK
            if (integer == 6) return PLAYER_PPTV
            if (integer == 7) return PLAYER_REAL
            if (integer == 8) return PLAYER_IQIYI
            if (integer == 12) return PLAYER_MGTV
        }
        return PLAYER_UNKNOWN
    }

    fun getPlayType(url: ChannelUrl? = null): Int {
        if (url == null) return PLAYER_UNKNOWN

        val type = getPlayType(url.provider_id)
        if (type != PlayerType.PLAYER_UNKNOWN) return type

        return getPlayType(url.url)
    }

    /**
     * 播放类型代码
     *
     * @param Url url
     * *
     * @return ##[.PLAYER_UNKNOWN]##
     * *         ##[.PLAYER_IJK]##
     * *         ##[.PLAYER_REAL]##
     * *         ##[.PLAYER_PPTV]##
     */
    fun getPlayType(url: String? = null): Int {
        if (url == null) return PLAYER_UNKNOWN

        // A failed decryption yields null here, so the URL counts as unknown rather than
        // defaulting to IJK.
        val oUrl = getURL(url) ?: return PLAYER_UNKNOWN

        // Matching ignores case and REAL is tested first, so a URL containing both "rmhd" and
        // "pptv" gives PLAYER_REAL; any other readable URL defaults to PLAYER_IJK.
        if (oUrl.contains("real", ignoreCase = true) || oUrl.contains("rmhd", ignoreCase = true)) {
            return PLAYER_REAL
        } else if (oUrl.contains("pptv", ignoreCase = true)) {
            return PLAYER_PPTV
        }

        return PLAYER_IJK
    }

    private fun isBase64(str: String): Boolean {
        // Accepts only whole 4-character groups with padding at the end, so a string containing
        // ':' or '.', such as a plain http URL, fails and is passed through unchanged.
        val base64 = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)\$"
        val p = Pattern.compile(base64)
        val res = p.matcher(str).matches()
        return res
    }

    fun getURL(url: String): String? {
        var result: String? = null;

        if (!isBase64(url)) return url

        try {
            result = Encrypt.decrypt(url);
        } catch (e: Exception) {
            e.printStackTrace();
        }

        return result;
    }

}

/**
 * urlType 4 selects by provider id alone and any other value by URL alone, without the fallback
 * that getPlayType(ChannelUrl) applies.
 */
fun ChannelUrl.getPlayType(urlType: Int) =
        if (urlType == 4) PlayerType.getPlayType(this.provider_id) else PlayerType.getPlayType(this.url)
