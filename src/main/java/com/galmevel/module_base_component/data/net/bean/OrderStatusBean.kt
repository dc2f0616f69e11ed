/*
 * Holds an order status reply: an error code, a message and a data record with one integer status.
 */
package com.galmevel.module_base_component.data.net.bean

class OrderStatusBean {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var status: Int = 0

        override fun toString(): String {
            return "DataBean(status=$status)"
        }
    }

    /**
     * Prints data through DataBean.toString, so the nested status shows up, or null when data is
     * unset.
     */
    override fun toString(): String {
        return "OrderStatusBean(err_code=$err_code, err_msg=$err_msg, data=$data)"
    }
}
