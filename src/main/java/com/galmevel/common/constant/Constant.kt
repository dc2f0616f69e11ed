package com.galmevel.common.constant

import com.galmevel.apiservice.Constant as ApiConstant

object Constant {

    /** Request parameter names, as the API names them (com.galmevel.apiservice.Constant.Key). */
    object Key {
        val instance: Key get() = this

        val cpIdParam = ApiConstant.Key.CP_ID

        fun getSourceIdParam() = ApiConstant.Key.KEY_SOURCE_ID
        fun getSourceTypeParam() = ApiConstant.Key.KEY_SOURCE_TYPE
        fun getPayMethodParam() = ApiConstant.Key.KEY_PAY_METHOD
        fun getOrderIdParam() = ApiConstant.Key.KEY_ORDER_ID
    }

    /** Aliases and names of the config's pages that the bottom tabs treat specially. */
    object PageAlias {
        val vipAlias: String @JvmName("vipAliasRef") get() = "vip"

        fun getHomeAlias() = "home"
        fun getStreamAlias() = "stream"
        fun getVipAlias() = vipAlias
        fun getMineAlias() = "mine"
        fun getSeaHorseGameTitle() = "海马游戏"
        fun getTeenModeTitle() = "青少年模式"
    }
}
