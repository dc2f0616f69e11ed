/*
 * Declares a Retrofit endpoint that posts device information to the v1.0 device_info path with an
 * Authorization header and a nullable body, emitting the parsed RspReport through an RxJava
 * Observable.
 */
package com.galmevel.module_base_component.data.request

import com.galmevel.module_base_component.data.net.bean.RspReport

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface DeviceinfoRequest {
    /**
     * 设备信息上报接口
     */
    @POST("/ims/v1.0/device_info")
    fun SetDeviceinfo(
        @Header("Authorization") authorization: String?,
        @Body requestBody: RequestBody?,
    ): Observable<RspReport>
}
