/*
 * Caches two Retrofit instances and rebuilds each only when the base URL it was built with
 * changes. get() follows the shared AdEnvironment.URL_SERVER and uses the genericClient() from the
 * base class, while getYJ() takes its URL from the caller and keeps Retrofit's default client.
 * Both convert with Gson and adapt calls to RxJava2.
 */
package com.seltara.ad.network;

import android.text.TextUtils;
import android.util.Log;

import com.seltara.ad.AdEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService extends BaseRetrofit {

    private static Retrofit yjRetrofit;

    private static String yjBaseUrl;

    private static Retrofit mRetrofit;

    private static String mBaseUrl;

    public static Retrofit get() {
        try {
            // Comparing the stored URL with the current setting means a server switch at runtime
            // yields a fresh instance instead of the old one.
            if (mRetrofit == null || !TextUtils.equals(mBaseUrl, AdEnvironment.URL_SERVER)) {
                mBaseUrl = AdEnvironment.URL_SERVER;

                mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(AdEnvironment.URL_SERVER)
                        .client(genericClient()).build();
            }
        } catch (Exception e) {
            // A build failure is only logged, and the previous instance is returned, which is null
            // on the first call.
            Log.e("异常信息Exception：",e.getMessage());
        }

        return mRetrofit;
    }


    public static Retrofit getYJ(String url) {
        // Repeated calls with the same url reuse one instance, but alternating between two urls
        // rebuilds on every call.
        if (yjRetrofit == null || !TextUtils.equals(yjBaseUrl, url)) {
            yjRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build();
            yjBaseUrl = url;
        }
        return yjRetrofit;
    }

}
