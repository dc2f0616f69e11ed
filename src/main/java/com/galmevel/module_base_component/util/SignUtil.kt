package com.galmevel.module_base_component.util

import java.security.MessageDigest

/**
 * The store's request signature: the MD5 of the text, as lowercase hex.
 */
object SignUtil {
    fun getMessageDigest(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
