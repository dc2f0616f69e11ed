package com.galmevel.common.base.fragment

/**
 * 用来刷新的
 */
interface Refresh {
    /**
     * 刷新数据
     */
    fun refresh()
}
