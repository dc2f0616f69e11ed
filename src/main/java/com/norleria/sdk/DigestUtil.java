/*
 * Computes message digests of files as hex strings. digestFile streams one file through a
 * MessageDigest chosen by algorithm name. digestDirectory applies it to each entry of a directory,
 * optionally recursing, and collects the results keyed by path.
 */
package com.norleria.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class DigestUtil {

    /**
     * 摘要文件
     * @param file  文件
     * @param digestKey 摘要关键字，如 SHA1
     * @return  摘要结果
     */
    public static String digestFile(File file, String digestKey) {

        // A directory or a missing path returns null, so digestDirectory skips subdirectories when
        // it is not recursing.
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(digestKey);
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        // Signum 1 reads the digest bytes as an unsigned number, so toString(16) gives lowercase
        // hex without leading zeros; for example, bytes 00 0a give "a".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /**
     * 摘要文件夹
     * @param directory 文件夹
     * @param digestKey 摘要关键字，如 SHA1
     * @param subFolder 是否包含子文件
     * @return  摘要结果
     */
    public static Map<String, String> digestDirectory(File directory, String digestKey, boolean subFolder) {

        if (!directory.isDirectory()) {
            return null;
        }

        // Keys are each file's getPath(), so entries merged from subdirectories keep distinct
        // keys; a file whose digest fails is left out.
        Map<String, String> map = new HashMap<>();
        File [] fileArray = directory.listFiles();
        for ( int i=0; i<fileArray.length; ++i) {
            File file = fileArray[i];
            if (file.isDirectory() && subFolder) {
                map.putAll(digestDirectory(file, digestKey, subFolder));
            } else {
                String digest=digestFile(file, digestKey);
                if ( digest != null) {
                    map.put(file.getPath(), digest);
                }
            }
        }
        return map;
    }
}
