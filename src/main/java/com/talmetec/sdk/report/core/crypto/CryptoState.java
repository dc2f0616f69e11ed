/*
 * Holds process-wide crypto state, created lazily the first time InstanceHolder.getInstance() is
 * called, through JVM class initialization.
 */
package com.talmetec.sdk.report.core.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

public final class CryptoState {
    public static final class InstanceHolder {
        private static final CryptoState INSTANCE = new CryptoState();

        public static CryptoState getInstance() {
            return INSTANCE;
        }
    }

    
    
    public GeneralSecurityException initError = null;
    public SecureRandom random = new SecureRandom();
    public CryptoHelper helper;

    private CryptoState() {
        try {
            // A failure is kept in initError instead of thrown and helper stays null, so callers
            // must check initError first.
            helper = CryptoHelper.newInstance();
        } catch (GeneralSecurityException e) {
            initError = e;
        }
    }
}
