/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS7 padding, moving data as Base64
 * strings or byte arrays. Each public call derives a 16-character key from the password through
 * createKey and an IV from the tv string through createTV, then runs a fresh Cipher. Failures
 * differ by direction: encryption rethrows as IllegalStateException, byte decryption logs and
 * returns null, and decryptByte2String turns that null into an IllegalStateException.
 */
package com.galmevel.apiservice.util

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    // 密钥不足 16 字节时的补位字符
    private const val addPass = "YOUR_KEY_PADDING"

    private const val CipherMode = "AES/CBC/PKCS7Padding"

    /**
     * The StringBuffer capacity of 16 does not pad, so the IV is exactly the UTF-8 bytes of tv,
     * with null treated as empty; CBC needs 16 bytes, otherwise cipher.init throws.
     */
    private fun createTV(tv: String?) = run {
        val tvNonNull = tv ?: ""
        var data1: ByteArray? = null
        val tmpTV = StringBuffer(16).append(tvNonNull).toString()
        try {
            data1 = tmpTV.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        IvParameterSpec(data1)
    }

    fun encryptString2Base64(content: String, password: String?, tv: String?): String {
        var data1: ByteArray? = null
        try {
            data1 = content.toByteArray(charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return String(Base64.encode(encryptByte2Byte(data1, password, tv), Base64.DEFAULT))
    }

    private fun encryptByte2Byte(data: ByteArray?, password: String?, tv: String?): ByteArray? {

        try {
            val key = createKey(password)

            // 创建密码器
            val cipher = Cipher.getInstance(CipherMode)

            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, key, createTV(tv))

            // 加密
            return cipher.doFinal(data)

        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalStateException("AES encryption failed", e)
        }

        return null
    }


    /**
     * Pads a short password with the leading characters of addPass and cuts a long one to its
     * first 16 characters; for example a 3-character password takes 13 padding characters. addPass
     * must be at least as long as the shortfall or substring throws, and non-ASCII characters
     * encode to more than 16 bytes, giving a key the cipher rejects unless it reaches 24 or 32
     * bytes.
     */
    private fun createKey(password: String?): SecretKeySpec {
        val keyNonNull = password ?: ""
        val data: StringBuffer = StringBuffer()
        data.append(keyNonNull)
        if (data.length < 16) {
            val lenght = 16 - data.length
            val tmp = addPass.substring(0, lenght)
            data.append(tmp)
        }
        var data1: ByteArray? = null
        try {
            data1 = data.substring(0, 16).toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return SecretKeySpec(data1, "AES")
    }

    fun decryptBase642String(content: String, password: String, iv: String): String {
        return decryptByte2String(Base64.decode(content, Base64.DEFAULT), password, iv)
    }

    fun decryptByte2String(data: ByteArray?, password: String?, tv: String?): String {
        val byte = decryptByte2Byte(data, password, tv)
            ?: throw IllegalStateException("AES decryption failed, see AESUtil log for cause")
        return String(byte)
    }

    fun decryptByte2Byte(data: ByteArray?, password: String?, tv: String?): ByteArray? {

        try {
            // 转换key
            val key = createKey(password)

            // 创建密码器
            val cipher = Cipher.getInstance(CipherMode)

            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, key, createTV(tv))

            // 解密
            return cipher.doFinal(data)

        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("AESUtil", "decryptByte2Byte e: $e")
        }

        return null
    }

    /**
     * If Base64 decoding fails the data stays null, and decryptByte2Byte then returns null because
     * doFinal throws on null input inside its catch.
     */
    fun decryptBase642Byte(data: String?, password: String?, tv: String?): ByteArray? {
        var dataNonNull: ByteArray? = null
        try {
            dataNonNull = Base64.decode(data, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return decryptByte2Byte(dataNonNull, password, tv)
    }

}
