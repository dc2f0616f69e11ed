/*
 * Stateless static helpers that hash, sign, encrypt and decrypt strings, plus two long values
 * derived from timestamps. Hex output comes from two separate routines: byte2hex gives uppercase
 * digits and is used by hamcsha1, while toMD5 builds lowercase digits itself. aesEncrypt returns
 * Base64 with no line breaks. decode takes Base64 input and passes the raw bytes to decrypt, the
 * DES routine.
 */
package com.seltara.ad.utils;

import android.util.Base64;

import com.galmevel.tools.Encrypt;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类
 */
public class EncryptUtil {

    /**
     * @param key will be encrypted data
     * @param value key
     */
    public static String hamcsha1(String key, String value) throws NoSuchAlgorithmException, InvalidKeyException {
        // The second argument is the HMAC key and the first is the message, the reverse of what
        // the parameter names suggest. Both are turned into bytes with the platform default
        // charset.
        SecretKeySpec signingKey = new SecretKeySpec(value.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return byte2hex(mac.doFinal(key.getBytes()));
    }

    public static String byte2hex(byte[] b) { //二进制转字符串
        StringBuilder sbTmp = new StringBuilder();
        // A null array yields an empty string, because the loop condition checks b first.
        for (int n = 0; b != null && n < b.length; n++) {
            String stmp = Integer.toHexString(b[n] & 0xFF);
            // Single-digit bytes get a leading zero, for example 0x0A gives "a", which is padded
            // to "0a" and uppercased to "0A".
            if (stmp.length() == 1) {
                sbTmp.append('0');
            }
            sbTmp.append(stmp);
        }
        return sbTmp.toString().toUpperCase();
    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     */
    public static String aesEncrypt(String content, String passwd) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // The 128-bit key comes from a KeyGenerator seeded with a SecureRandom built from passwd's
        // bytes.
        kgen.init(128, new SecureRandom(passwd.getBytes()));
        Cipher cipher = Cipher.getInstance("AES");
        SecretKey originalKey = kgen.generateKey();
        SecretKey key = new SecretKeySpec(originalKey.getEncoded(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] byte_encode = content.getBytes("utf-8");
        byte[] byte_AES = cipher.doFinal(byte_encode);
        return Base64.encodeToString(byte_AES, Base64.NO_WRAP);
    }


    /**
     * md5加密函数
     */
    public static String toMD5(String plainText) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(plainText.getBytes());
        byte b[] = md.digest();

        int i;

        StringBuffer buf = new StringBuffer("");
        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];
            // Maps the signed byte into 0 to 255, for example -1 becomes 255 and prints "ff".
            // Values below 16 are padded, so 5 prints "05", and the result is always 32
            // characters.
            if (i < 0) {
                i += 256;
            }
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }

    public static String decode(String value, String key) throws Exception {
        byte[] valueinbyte = Base64.decode(value, Base64.DEFAULT);
        return decrypt(valueinbyte, key);
    }

    /**
     * DESKeySpec uses the first 8 bytes of headerString and throws InvalidKeyException if there
     * are fewer. The plaintext is decoded with the platform default charset.
     */
    public static String decrypt(byte[] data, String headerString) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(headerString.getBytes());
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey secretKey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
        // 执行解密操作
        return new String(cipher.doFinal(data));
    }

    public static long getSecretByTimeStamp(long gmtMillis){
        // The value comes entirely from Encrypt.INSTANCE for the given time in milliseconds.
        return Encrypt.INSTANCE.generateSecret(gmtMillis);
    }

    public static long generateGameSecret(long time){
        // Shifts time left by time mod 64 and keeps only the low nibble of each byte. For example,
        // time 3 shifts to 24 (0x18), which masks to 8.
        long i = time % 64;
        long ss = time << (int)i;
        return ss&0x0f0f0f0f0f0f0f0fL;
    }
}
