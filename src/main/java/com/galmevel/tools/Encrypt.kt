/*
 * Wraps a native library that decodes strings and derives a numeric secret from a timestamp. The
 * library loads in the init block, before any external call can run.
 */
package com.galmevel.tools

import android.util.Log

object Encrypt {
    val instance: Encrypt get() = this

    init {
        System.loadLibrary("encrypt-newLib")
    }

    fun decrypt(encryString: String?): String {
        return Encrypt.desDecode(encryString)
    }

    external fun desDecode(msg: String?): String

    fun generateSecret(timeStamp: Long): Long {
        val ret = generateSecretJNI(timeStamp)
        Log.i("generateSecret", "timeStamp: $timeStamp")
        return ret
    }

    external fun generateSecretJNI(timeStamp: Long): Long

}
