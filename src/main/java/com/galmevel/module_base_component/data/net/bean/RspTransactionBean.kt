/*
 * Models a response carrying a list of transaction records, an error code and a total count;
 * because every property has a default, both classes can be constructed with no arguments.
 */
package com.galmevel.module_base_component.data.net.bean

data class RspTransactionBean (
    var data:List<Data> ?=listOf(),
    var err_code:Int ?=0,
    var total:Int ?=0

){
    /**
     * One transaction record, in which cash is held as text while gold and gold_balance are
     * integers.
     */
    data class Data (
        var app_id:Int ?=0,
        var cash:String ?="",
        var created_at:String ?="",
        var currency:String ?="",
        var description:String ?="",
        var gold:Int ?=0,
        var gold_balance:Int ?=0,
        var id:Int ?=0,
        var nickname:String ?="",
        var `operator`:String ?="",
        var order_id:Int ?=0,
        var source_id:Int ?=0,
        var source_type:Int ?=0,
        var type:Int ?=0,
        var updated_at:String ?="",
        var user_id:Int ?=0
    )
}
