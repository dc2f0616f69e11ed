package com.galmevel.module_vip.entity

/**
 * The result map that Alipay's PayTask.payV2 answers, read by its keys: "resultStatus" holds the code
 * ("9000" paid, "8000" processing, "6001" cancelled).
 */
class PayResult(private val rawResult: Map<String, String>?) {

    fun resultStatus(): String? = rawResult?.get("resultStatus")
}
