// Stand-in for Tencent's TMSDK coin-task module (com.tmsdk.module.coin), a reward service no registry serves:
// the coin balance a request answers; none is earned here.
package com.tmsdk.module.coin;

public class Coin {
    public int num;
}
