package com.talmetec.sdk.report.core.crypto;

import javax.crypto.SecretKey;

/**
 * 加密载荷类
 * 包含AES密钥及经RSA加密后的该密钥
 */
public final class EncryptedPayload {
    
    // RSA加密后的AES密钥
    public byte[] wrappedKey;
    /**
     * One instance is returned to every caller that shares the cached payload, so changing a field
     * affects all of them.
     */
    public SecretKey key;

    /**
     * 构造函数
     * 
     * @param key AES密钥 (16 字节)
     * @param wrappedKey 使用 RSA 加密后的密钥数据
     */
    EncryptedPayload (SecretKey key, byte[] wrappedKey) {
        this.key = key;
        this.wrappedKey = wrappedKey;
    }

}
