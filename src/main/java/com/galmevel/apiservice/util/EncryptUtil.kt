/*
 * Hashes, signs and ciphers strings with JCA primitives: HMAC-SHA1 and MD5 give hex text, AES
 * encryption and DES decryption exchange Base64, and generateGameSecret mixes a server time into a
 * masked Long. Each call builds its own Mac, MessageDigest or Cipher.
 */
package com.galmevel.apiservice.util

import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.JvmStatic

@Suppress("unused")
object EncryptUtil {

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    fun hamcsha1(data: String, key: String): String {
        val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(signingKey)
        return byte2hex(mac.doFinal(data.toByteArray()))
    }

    private fun byte2hex(b: ByteArray?): String {
        val hs = StringBuilder()
        var stmp: String?
        var n = 0
        while (b != null && n < b.size) {
            // Masking with 0xFF drops sign extension, so byte -1 gives "ff" and byte 10 gives "a",
            // padded to "0A" after uppercasing.
            stmp = Integer.toHexString(b[n].toInt() and 0XFF)
            if (stmp.length == 1) hs.append('0')
            hs.append(stmp)
            n++
        }
        return hs.toString().toUpperCase(Locale.ROOT)
    }

    @Throws(Exception::class)
    fun aesEncrypt(content: String, encryptKey: String): String {
        val kgen = KeyGenerator.getInstance("AES")
        // The key comes from a KeyGenerator fed by a SecureRandom seeded with encryptKey's bytes,
        // not from those bytes directly; plain "AES" leaves mode and padding to the provider
        // default.
        kgen.init(128, SecureRandom((encryptKey).toByteArray()))
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(kgen.generateKey().encoded, "AES"))
        val byteRresult = cipher.doFinal(content.toByteArray(Charset.forName("utf-8")))
        return Base64.encodeToString(byteRresult, Base64.NO_WRAP)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun toMD5(plainText: String): String {
        val secretBytes = MessageDigest.getInstance("MD5").run {
            update(plainText.toByteArray())
            digest()
        }

        val md5code = StringBuffer("")

        for (byte in secretBytes) {
            var i = byte.toInt()
            // Adding 256 maps a negative byte such as -16 to 240, written "f0"; values below 16
            // get a leading zero, so the digest is 32 lowercase hex characters.
            if (i < 0) i += 256
            if (i < 16) md5code.append("0")
            md5code.append(Integer.toHexString(i))
        }

        return md5code.toString()
    }

    @Throws(Exception::class)
    fun decode(str: String, key: String): String {
        return decrypt(Base64.decode(str, Base64.DEFAULT), key)
    }

    @Throws(Exception::class)
    fun decrypt(src: ByteArray, password: String): String {
        val sr = SecureRandom()
        // DESKeySpec uses the first 8 bytes of the password and throws InvalidKeyException when
        // there are fewer.
        val dks = DESKeySpec(password.toByteArray())
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key = keyFactory.generateSecret(dks)
        val cipher = Cipher.getInstance("DES")
        cipher.init(Cipher.DECRYPT_MODE, key, sr)
        return String(cipher.doFinal(src))
    }

    /**
     * 游戏 Secret 生成算法
     */
    @JvmStatic
    fun generateGameSecret(serverTime: Long): Long {
        // For serverTime 3 the shift is 3, giving 24 (0x18), and the mask keeps only the low
        // nibble of each byte, leaving 8.
        val shift = serverTime % 64
        return (serverTime shl shift.toInt()) and 0x0F0F0F0F0F0F0F0FL
    }
}
