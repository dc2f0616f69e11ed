package com.galmevel.module_page.utils

/**
 * The app's VIP state, registered through UserOperation.vipOperation.
 */
interface VipOperation {
    fun userIsVip(): Boolean
}
