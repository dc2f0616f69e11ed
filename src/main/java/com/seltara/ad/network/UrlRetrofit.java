package com.seltara.ad.network;

import com.seltara.ad.AdEnvironment;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Requests to whole URLs (report and tracking URLs, the SSP), answered as text.
 */
public class UrlRetrofit extends BaseRetrofit {

    private static Retrofit mRetrofit;

    public static Retrofit get() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(AdEnvironment.URL_SERVER)
                    .client(genericClient()).build();
        }
        return mRetrofit;
    }

    public interface UrlRequest {
        @GET
        Observable<String> get(@Url String url);

        @POST
        Observable<String> post(@Url String url, @Body RequestBody body);
    }
}
