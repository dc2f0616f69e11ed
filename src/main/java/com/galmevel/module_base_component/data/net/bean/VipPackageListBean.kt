package com.galmevel.module_base_component.data.net.bean

/**
 * The VIP packages on sale: price, saving, the pay types allowed ("1,2,9") and what each includes.
 */
class VipPackageListBean {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: MutableList<VipPackageBean>? = null

    class VipPackageBean {
        var id: Int = 0
        var name: String? = null
        var description: String? = null
        var cash_price: String? = null
        var discount_cash: String? = null
        var allow_pay_types: String? = null
        var content: List<VipContentBean>? = null
        /** Selected in the list on screen; not part of the answer. */
        @set:JvmName("setIsClick")
        var is_click: Boolean = false

        fun set_click(click: Boolean) {
            is_click = click
        }

        class VipContentBean {
            var product: ProductBean? = null

            class ProductBean {
                var content_id: Int = 0
                var name: String? = null
                var icon: String? = null
                var privilege: Int = 0
            }
        }
    }
}
