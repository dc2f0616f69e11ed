/*
 * Singleton holding fixed AES key, IV and app key strings, plus a mutable decryKey that starts
 * empty.
 */
package com.galmevel.common.base.architecture

object AesData {
    val encryKey = "YOUR_AES_KEY"
    val iv = "YOUR_AES_IV"
    val app_key = "YOUR_APP_KEY"
    var decryKey=""
}
