/*
 * Decodes Base64 input and DES-decrypts it with a key built from the password bytes, returning the
 * plaintext, or an empty string on any failure.
 */
package com.galmevel.module_player.utils

import android.util.Base64
import android.util.Log

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

fun desDecrypt(input: String, password: String): String {
    return try {
        val cipher = Cipher.getInstance("DES")
        val keyFactory = SecretKeyFactory.getInstance("DES")
        // A password shorter than 8 bytes makes DESKeySpec throw, which also ends in the empty
        // result.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(DESKeySpec(password.toByteArray())))
        String(cipher.doFinal(Base64.decode(input, Base64.DEFAULT)))
    } catch (t: Throwable) {
        Log.e("Des", "des解密失败, input: $input")
        ""
    }
}
