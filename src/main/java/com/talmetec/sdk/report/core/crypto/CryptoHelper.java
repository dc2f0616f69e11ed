/*
 * Creates an RSA public key from an embedded X.509 key and an AES-128 key generator, then hands
 * out an EncryptedPayload that holds a fresh AES key plus that key encrypted with RSA-OAEP and
 * SHA-256. The payload is cached and reused until 1200 seconds pass or 1000 requests have been
 * served, then it is replaced. Instances are made only through newInstance, which CryptoState
 * calls.
 */
package com.talmetec.sdk.report.core.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 加密助手类
 * 生成AES会话密钥，并用RSA公钥加密该密钥
 */
public final class CryptoHelper {

    public static int getProtocolVersion() {
        return 1;
    }

    // RSA公钥
    private PublicKey publicKey;
    
    // AES密钥生成器
    private KeyGenerator aesKeyGenerator;
    
    /**
     * Reuse state, read and written only while holding lock; cachedPayload stays null until the
     * first refresh in encryptPayload.
     */
    private EncryptedPayload cachedPayload;
    private long lastResetTime;
    private int requestCount;

    private static final Object lock = new Object();

    /**
     * 构造函数
     * 初始化AES密钥生成器和RSA公钥
     */
    private CryptoHelper() throws GeneralSecurityException {
        SecureRandom r = new SecureRandom();
        X509EncodedKeySpec publicKeySpec = buildPublicKeySpec();
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        this.publicKey = keyFactory.generatePublic(publicKeySpec);
        this.aesKeyGenerator = KeyGenerator.getInstance("AES");
        this.aesKeyGenerator.init(128, r);
    
        // A zero reset time makes the first encryptPayload call see an age far above 1200 seconds,
        // so it always builds a new payload.
        this.requestCount = 0;
        this.lastResetTime = 0;
    }

    // 由十六进制字符串构建X.509格式的RSA公钥
    private static X509EncodedKeySpec buildPublicKeySpec() {
        byte [] arr = new byte[162];
        String publicKeyHexString = "30819f300d06092a864886f70d010101050003818d0030818902818100b646df99e524554bcb6eb8ad331f94cd142a79546abae324cb52afe5551ad9db5ae41c2ea1fd62a23c3ef137f581274fab30475b55a68142775f8b1d80bf4548e0d10d9d866b7d0af7a52f75cafda3a22fcdafc99740915960dcec35e893f3c202b580b1e8dd2e9b43395d2bf36a1a9b51d5506be8fa56ccbed79d3558d356cf0203010001";
        // Each pair of hex digits gives one byte, so 324 characters fill the 162-byte array; for
        // example, the pair a5 gives 10<<4 + 5 = 165, stored as byte -91.
        for (int i = 0; i < 324; i += 2) {
            arr [i / 2] = (byte)((Character.digit(publicKeyHexString.charAt(i), 16) << 4) + Character.digit(publicKeyHexString.charAt(i + 1), 16));
        }
        return new X509EncodedKeySpec(arr);
    }

    static CryptoHelper newInstance() throws GeneralSecurityException {
        return new CryptoHelper();
    }

    /**
     * 获取加密载荷
     * 生成AES密钥并用RSA公钥加密；同一载荷在1200秒内且不超过1000次请求时复用
     */
    public EncryptedPayload encryptPayload() throws GeneralSecurityException {
        long currentTime = System.currentTimeMillis() / 1000;
        synchronized(lock) {
            // Fast path: inside the window the cached payload is returned and counted. For
            // example, 300 seconds after a reset with requestCount 999, this returns the cache and
            // the count becomes 1000, so the next call rebuilds.
            if (currentTime - lastResetTime < 1200 && requestCount < 1000 ) {
                
                EncryptedPayload payload = cachedPayload;
                requestCount++;
                return payload;
            }
        }
        // Key generation and the RSA step run outside the lock, so other callers are not held up
        // by the RSA work.
        SecretKey secretKey=aesKeyGenerator.generateKey();
        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding");
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedAESKey = rsaCipher.doFinal(secretKey.getEncoded());
        EncryptedPayload newPayload = new EncryptedPayload(secretKey, encryptedAESKey);
        synchronized(lock) {
            // Checked again because another thread may have refreshed meanwhile; if so, this newly
            // built payload is dropped and the cached one returned. Otherwise the count restarts
            // at 0 and becomes 1 below.
            if (currentTime - lastResetTime >= 1200 || requestCount >= 1000) {
                cachedPayload = newPayload;
                lastResetTime = currentTime;
                requestCount = 0;
            }
            
            requestCount++;
            return cachedPayload;
        }
    }
}
