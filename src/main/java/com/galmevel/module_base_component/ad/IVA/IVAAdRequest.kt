/*
 * Declares a Retrofit GET call that sends the given map as query parameters and emits the parsed
 * IVA config response.
 */
package com.galmevel.module_base_component.ad.IVA

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface IVAAdRequest {

    @GET("/cms/v1.1/ad/iva/config")
    fun getIvaConfig(@QueryMap paramMap: Map<String, Any>): Observable<RspIVAAd>
}
