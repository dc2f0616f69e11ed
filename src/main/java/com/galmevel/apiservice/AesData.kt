/*
 * Groups three compile-time string constants: app_key, encryKey and iv.
 */
package com.galmevel.apiservice

object AesData {
    const val app_key: String = "YOUR_APP_KEY"
    const val encryKey: String = "YOUR_AES_KEY_16B"
    const val iv: String = "YOUR_AES_IV_16BY"
}
