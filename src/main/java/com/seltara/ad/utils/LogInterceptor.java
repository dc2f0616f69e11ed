/*
 * OkHttp interceptor that times each call and logs the request and the response at warning level
 * under the tag "log". It passes the request on unchanged, measures the time spent in
 * chain.proceed, and returns the original response to the chain. Only GET and POST calls are
 * logged; other methods pass through without a log line.
 */
package com.seltara.ad.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
    private static final String F_TIME = " in %.1fms";
    /**
     * Takes three arguments in order: status code, response headers and response body.
     */
    private static final String F_RESPONSE_WITH_BODY = " %nstarsChinaTv: %d %n%sdata: %s %n";
    private static final String F_RESPONSE = " %nstarsChinaTv: %d";
    private static final String F_BODY = "data: %s";
    private static final String F_URL = " %s";
    private static final String F_REQUEST_WITH_BODY =  F_URL + F_TIME +" %n%s%s %n";
    private static final String F_REQUEST_WITHOUT_BODY =  F_URL +F_TIME +" %n%s";
    private static final String F_BREAK = " %n";
    private static final String F_HEADERS = "%s";
    private static final String F_RQS_BODY = "%s";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();

        Response response = chain.proceed(request);

        long t2 =System.nanoTime();
        String responseBody = null;
        if(response.body()!=null)
            responseBody =response.peekBody(1024 * 1024).string();
        // Nanoseconds become milliseconds, for example 2,500,000 ns gives 2.5, shown as " in
        // 2.5ms".
        double time = (t2-t1) / 1e6d;

       if(request.method().equals("GET")){
           // The arguments follow the joined format: URL, time and request headers for the request
           // part, then code, headers and body for the response.
           Log.w("log",String.format("GET " + F_REQUEST_WITHOUT_BODY +F_RESPONSE_WITH_BODY,request.url(),time,request.headers(),
                   response.code(), response.headers(),responseBody));

       }else if(request.method().equals("POST")){
           Log.w("log",String.format("POST " + F_REQUEST_WITH_BODY +F_RESPONSE_WITH_BODY,request.url(),time,request.headers(),
                   stringifyRequestBody(request), response.code(), response.headers(),responseBody));
       }
        return response;
    }

    private String stringifyRequestBody(Request request) {
        try {
            // The body is written into an okio Buffer from a rebuilt request and read back as
            // UTF-8. An IOException gives the literal "did not work" instead of failing the call.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();

            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
