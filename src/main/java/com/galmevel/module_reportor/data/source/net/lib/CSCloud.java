package com.galmevel.module_reportor.data.source.net.lib;

import android.content.Context;

import com.galmevel.common.AppConfig;
import com.galmevel.module_reportor.data.source.net.lib.interceptor.BodyInterceptor;
import com.galmevel.module_reportor.data.source.net.lib.interceptor.SignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the CMS server (AppConfig's base URL) for the report module: BodyInterceptor
 * adds the common parameters that ApiServer's config proxy supplies, then SignInterceptor signs them.
 */
public class CSCloud {
    private static CSCloud INSTANCE;

    private final Retrofit retrofit;

    private CSCloud(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BodyInterceptor())
                .addInterceptor(new SignInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized CSCloud getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CSCloud(context);
        }
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
