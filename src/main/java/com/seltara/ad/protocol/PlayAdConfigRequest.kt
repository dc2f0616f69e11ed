package com.seltara.ad.protocol

import com.galmevel.module_base_component.data.net.bean.RspPlayAdConfig
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Ad config requests to the ad server (NetworkService): the whole config again (ad debug screen),
 * and the ad config of one program being played (ChildAdManager).
 */
interface PlayAdConfigRequest {

    @GET("/cms/v1.0/ad/config")
    fun updateAdConfig(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Observable<RspAdUpdate>

    @GET("/cms/v1.0/ad/play/config")
    fun getPlayAdConfig(@QueryMap paramMap: Map<String, @JvmSuppressWildcards Any>): Observable<RspPlayAdConfig>
}
