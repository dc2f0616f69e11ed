/*
 * Holds the host-supplied context and provider lambdas that the ad module reads for IP, user
 * agent, MAC, location, market and a privacy flag; each lateinit property must be assigned before
 * it is used, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.galmevel.module_ad_snmi

import android.content.Context
import android.location.Location

/**
 * 封装外部配置属性
 */
object SnmiConfiger {

    lateinit var moduleContext: Context  //模块的context

    lateinit var outSideIp: () -> String  // 获取外网ip

    lateinit var userAgent: () -> String

    lateinit var mac: () -> String

    lateinit var location: () -> Location

    lateinit var market: () -> String

    lateinit var canAccessPrivateDeviceInfo : () -> Boolean

    /**
     * Each fetch runs the lambda again, and nothing is cached here.
     */
    fun fetchOutSideIp(): String {
        return outSideIp()
    }

    fun fetchUserAgent(): String {
        return userAgent()
    }

    fun fetchMac(): String {
        return mac()
    }

    fun fetchLocation(): Location {
        return location()
    }

    fun getMarketId():String{
        return market()
    }

}
