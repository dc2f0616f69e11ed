package com.galmevel.common.init.ad

import com.galmevel.common.util.SharedPreferencesUtil

/**
 * Ad switches by the app's market channel (SharedPreferencesUtil.getMarketId): the Huawei channel
 * shows no ads; the OPPO and vivo channels are reported as such.
 */
object ADSwitch {
    val isHuawei: Boolean @JvmName("isHuaweiRef") get() = SharedPreferencesUtil.getMarketId() == "huawei"

    val isHuaweiAdAllowed: Boolean get() = !isHuawei

    fun isHuawei() = isHuawei
    fun isOppo() = SharedPreferencesUtil.getMarketId() == "oppo"
    fun isVivo() = SharedPreferencesUtil.getMarketId() == "vivo"
    fun isOtherAdAllowed() = !isHuawei
}
