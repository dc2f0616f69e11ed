package com.galmevel.module_base_component.data.net.bean

/**
 * A WeChat pay order: the order (as CmccOrderBean's) and the parameters WeChat's PayReq takes.
 */
class WxOrderBean {
    var err_code: Int = 0
    var err_msg: String? = null
    var data: CmccOrderBean.DataBean? = null
    var pay_parameters: PayParametersBean? = null

    class PayParametersBean {
        var appid: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        @com.google.gson.annotations.SerializedName("package")
        var packageX: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
