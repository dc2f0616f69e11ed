/*
 * Groups three Long time fields into a value-equality data class.
 */
package com.galmevel.apiservice

data class RequestTime(
    val sysUpTime: Long,
    val sctvInstTime: Long,
    val sctvUpTime: Long
)
