package com.seltara.ad.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the ad layer's Retrofit services: 10 s timeouts and the request log of
 * ResponseErrorInterceptor.
 */
public class BaseRetrofit {

    protected static OkHttpClient genericClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new ResponseErrorInterceptor())
                .build();
    }
}
