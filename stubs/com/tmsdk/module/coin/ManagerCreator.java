// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// hands out its managers.
package com.tmsdk.module.coin;

public final class ManagerCreator {
    private static final CoinManager COIN_MANAGER = new CoinManager();

    private ManagerCreator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> type) {
        return type == CoinManager.class ? (T) COIN_MANAGER : null;
    }
}
