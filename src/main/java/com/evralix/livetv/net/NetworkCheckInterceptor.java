/*
 * OkHttp interceptor that stops a request before it is sent when ConnectionUtil reports no
 * connection. In that case it shows a short toast and fails the call with an IOException;
 * otherwise it forwards the request unchanged.
 */
package com.evralix.livetv.net;

import com.evralix.livetv.base.ContextHolder;
import com.evralix.livetv.utils.ConnectionUtil;
import com.evralix.livetv.utils.SubscribeUtil;
import com.evralix.livetv.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!ConnectionUtil.isConnectionAvailable(ContextHolder.get())) {
            // The toast is posted to the UI thread because intercept may run off the main thread.
            SubscribeUtil.doOnUIThread(() -> ToastUtil.showShort(ContextHolder.get(), "网络已断开,请检查网络连接是否正常!"));
            // Throwing an IOException makes the call fail through OkHttp's normal error path, so
            // callers get an error instead of a response.
            throw new IOException();
        } else {
            Request request = chain.request();
            return chain.proceed(request);
        }
    }
}
