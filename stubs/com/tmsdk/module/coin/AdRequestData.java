// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// the slot an ad request resolves to.
package com.tmsdk.module.coin;

public class AdRequestData {
    public final int positionId;

    public AdRequestData(int positionId) {
        this.positionId = positionId;
    }
}
