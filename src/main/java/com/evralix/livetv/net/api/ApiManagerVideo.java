package com.evralix.livetv.net.api;

import com.evralix.livetv.net.NetworkCheckInterceptor;
import com.evralix.livetv.net.RetrofitInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The RetrofitService clients: the balance, task and video calls on URL_INT_BUL, the live
 * channel calls on URL_LIVETV. The JVM system property livetv.server, when set, is the base URL
 * of both.
 */
public class ApiManagerVideo {
    private static ApiManagerVideo sInstance;
    private static String sServer;
    private final RetrofitService service;
    private final RetrofitService liveService;

    private ApiManagerVideo() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NetworkCheckInterceptor())
                .addInterceptor(new RetrofitInterceptor())
                .build();
        service = create(client, RetrofitService.URL_INT_BUL);
        liveService = create(client, RetrofitService.URL_LIVETV);
    }

    private static RetrofitService create(OkHttpClient client, String host) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("livetv.server", host) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    public static synchronized ApiManagerVideo getInsetence() {
        String server = System.getProperty("livetv.server");
        if (sInstance == null || (server == null ? sServer != null : !server.equals(sServer))) {
            sServer = server;
            sInstance = new ApiManagerVideo();
        }
        return sInstance;
    }

    public RetrofitService getService() {
        return service;
    }

    public RetrofitService getLiveService() {
        return liveService;
    }
}
