// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// the app's settings for it.
package com.tmsdk.module.coin;

public abstract class AbsTMSConfig {
    public abstract String getServerAddress();
}
