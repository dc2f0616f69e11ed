/*
 * Wraps JCA primitives for string input: HMAC-SHA1 and MD5 digests rendered as hex, AES encryption
 * returned as Base64, and DES decryption of Base64 text. It also has a bit-mixing function over a
 * timestamp. Each crypto method builds its key and engine per call, so no state is shared between
 * calls.
 */
package com.galmevel.common.util

import android.util.Base64
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.SecretKeySpec

object EncryptUtil {
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeyException::class)
    fun hamcsha1(data: String, key: String): String {
        // Kotlin's toByteArray encodes both the key and the data as UTF-8.
        val signingKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(signingKey)
        val rawHmac = mac.doFinal(data.toByteArray())

        return byte2hex(rawHmac)
    }

    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var stmp: String? = null
        if (b != null) {
            for (n in b) {
                // Masking with 0xFF gives 0–255, and single digits are padded, so 20 HMAC bytes
                // become 40 uppercase hex characters; null gives an empty string.
                stmp = Integer.toHexString(n.toInt() and 0XFF)
                if (stmp!!.length == 1) sb.append('0')
                sb.append(stmp)
            }
        }
        return sb.toString().uppercase()
    }

    @Throws(Exception::class)
    fun aesEncrypt(content: String, encryptKey: String): String {
        val kgen = KeyGenerator.getInstance("AES")
        // The 128-bit key comes from a KeyGenerator whose SecureRandom is seeded with the UTF-8
        // bytes of encryptKey.
        kgen.init(128, SecureRandom(encryptKey.toByteArray()))

        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(kgen.generateKey().encoded, "AES"))

        val byteEncode = content.toByteArray(charset("utf-8"))
        val byteAES = cipher.doFinal(byteEncode)
        return Base64.encodeToString(byteAES, Base64.NO_WRAP)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun toMD5(plainText: String): String {
        val secretBytes: ByteArray

        val md5 = MessageDigest.getInstance("MD5")
        md5.update(plainText.toByteArray())
        secretBytes = md5.digest()

        val md5code = StringBuffer("")
        for (item in secretBytes) {
            // 将每个数据都转成16进制流
            var i = item.toInt()
            // Bytes are signed, so -1 becomes 255 and prints ff; values below 16 get a leading
            // zero, giving 32 lowercase hex characters.
            if (i < 0) {
                i += 256
            }
            if (i < 16) {
                md5code.append("0")
            }
            md5code.append(Integer.toHexString(i))
        }
        return md5code.toString()
    }

    @Throws(Exception::class)
    fun decode(str: String, key: String): String {
        val b = Base64.decode(str, Base64.DEFAULT)
        return decrypt(b, key)
    }

    @Throws(Exception::class)
    fun decrypt(src: ByteArray, password: String): String {
        // DES算法要求有一个可信任的随机数源
        val random = SecureRandom()
        // 创建一个DESKeySpec对象
        val desKey = DESKeySpec(password.toByteArray())
        // 创建一个秘密密钥工厂
        val keyFactory = SecretKeyFactory.getInstance("DES")
        // 将DESKeySpec对象转换成SecretKey对象
        val securedKey = keyFactory.generateSecret(desKey)
        // Cipher对象实际完成解密操作
        val cipher = Cipher.getInstance("DES")
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securedKey, random)
        // 真正开始解密操作
        return String(cipher.doFinal(src))
    }

    @JvmStatic
    fun generateGameSecret(currentTime: Long): Long {
        val key = currentTime

        // For a time of 70, i = 6, so 70 shl 6 = 4480 (0x1180), and the mask leaves 0x0100 = 256;
        // bits shifted past bit 63 are lost.
        val i = (key % 64).toInt()

        val c = key shl i

        val z = c and 0xf0f0f0f0f0f0f0fL

        return z
    }
}
