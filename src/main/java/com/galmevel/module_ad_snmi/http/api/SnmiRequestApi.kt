/*
 * Declares untyped GET and POST calls by full or relative URL, each emitting the raw response body
 * once.
 */
package com.galmevel.module_ad_snmi.http.api

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface SnmiRequestApi {

    @GET
    fun get(@Url url: String): Observable<String>

    @POST
    fun post(@Url url: String, @Body body: RequestBody): Observable<String>
}
