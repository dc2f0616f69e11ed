/*
 * Holds an order reply: an error code and message, plus the order record in data with ids, prices,
 * payment method, status and time stamps.
 */
package com.galmevel.module_base_component.data.net.bean

/**
 * Unlike AliOrderBean, the top level has no pay_parameters field; the nested record has the same
 * fields.
 */
class CmccOrderBean {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: DataBean? = null

    class DataBean {

        var source_id: Int = 0
        var description: String? = null
        var gold_price: Int = 0
        var pay_gold: Int = 0
        var updated_at: String? = null
        var paid_at: String? = null
        var pay_method: Int = 0
        var cash_price: String? = null
        var source_type: Int = 0
        var order_code: String? = null
        var created_at: String? = null
        var id: Int = 0
        var user_id: Int = 0
        var pay_order_id: String? = null
        var pay_cash: String? = null
        var status: Int = 0
    }
}
