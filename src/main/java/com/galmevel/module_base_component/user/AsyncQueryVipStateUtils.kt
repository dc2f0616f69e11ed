package com.galmevel.module_base_component.user

import android.content.Context
import com.galmevel.common.constant.Constant
import com.galmevel.common.init.network.config.ParamsBuilder
import com.galmevel.common.init.network.response.TryCatchResponse
import com.galmevel.module_base_component.app.BaseApp
import com.galmevel.module_base_component.data.net.bean.OrderStatusBean
import com.galmevel.module_base_component.data.net.module.VipModel

/**
 * Keeps polling a VIP order that was still being paid when its screen closed. The order id is
 * stored, so a later start resumes the query. Status 1 is still paying (asked again after the
 * delay), 2 and 3 are paid (the user is fetched again for the new VIP state), anything else ends it.
 */
object AsyncQueryVipStateUtils {

    private const val PREF_NAME = "vip_delay_order"
    private const val KEY_ORDER_ID = "order_id"

    var delayOrderId: Int = 0

    private val preferences get() = BaseApp.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun saveDelayOrderId(id: Int) {
        delayOrderId = id
        preferences.edit().putInt(KEY_ORDER_ID, id).apply()
    }

    fun clearDelayOrder() {
        delayOrderId = 0
        preferences.edit().remove(KEY_ORDER_ID).apply()
    }

    fun hasDelayOrder(): Boolean = preferences.getInt(KEY_ORDER_ID, 0) != 0

    /** Asks for the stored order again after a start. */
    fun resumeDelayQuery() {
        val id = preferences.getInt(KEY_ORDER_ID, 0)
        if (id != 0) pollOrderState(id, 0)
    }

    fun queryDelayOrderNow() = resumeDelayQuery()

    fun pollOrderState(id: Int, delay: Long) {
        if (id == 0 || !UserInstance.isLoggedIn()) return
        saveDelayOrderId(id)
        val params = ParamsBuilder()
        params.add(Constant.Key.instance.getOrderIdParam(), id)
        VipModel.getOrderStateDelayBackground(delay, UserInstance.getToken(), params, object : TryCatchResponse<OrderStatusBean>() {
            override fun handleSuccess(value: OrderStatusBean?) {
                when (if (value?.err_code == 0) value?.data?.status else null) {
                    1 -> pollOrderState(id, 30)
                    2, 3 -> {
                        clearDelayOrder()
                        UserInstance.refreshVipState()
                    }
                    null -> Unit
                    else -> clearDelayOrder()
                }
            }

            override fun handleFailure(t: Throwable) {
            }
        })
    }
}
