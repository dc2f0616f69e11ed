/*
 * Holds process-wide user-analysis settings in a singleton object, and nearly all of them can be
 * changed at runtime.
 */
package com.galmevel.module_user_analysis

/**
 * @ClassName Constant
 * @Description: 配置
 */
object Constant {
    var isEnabled: Boolean = false
    var maxRetries = 5
    var  sessionIntervalMs = 1000 * 60 * 60 * 8L // 8小时
    var  reportIntervalMs = 1000 * 60 * 60 * 8L //8小时
    var  timeoutSeconds = 60
    var logLevel  =  2
    var flushIntervalMs = 1000*60*5  // 5分钟(毫秒)
    var maxCacheSize = 100
    /**
     * This is computed once, when the object is initialised (100*5 = 500), and does not follow
     * later changes to its inputs.
     */
    var  maxBatchSize = maxCacheSize*maxRetries
    val threadCount  = 10
    var sessionTimeoutMs: Long = 1000 * 60 * 5L   // 5分钟(毫秒)
}
