/*
 * OkHttp interceptor that copies each outgoing request, adds headers and forwards the copy down
 * the chain. The headers describe the device, the app package and version, the current time and
 * the signed-in account. Every value is read again on each call, so a changed token or user id is
 * sent from the next request on.
 */
package com.evralix.livetv.net;

import android.content.Context;

import com.evralix.livetv.app.LiveTvApp;
import com.evralix.livetv.model.LiveUserManager;
import com.evralix.livetv.utils.AppUtil;
import com.evralix.livetv.utils.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Retrofit拦截器
 */
public class RetrofitInterceptor implements Interceptor {

    private static final String TAG = RetrofitInterceptor.class.getSimpleName();
    /**
     * The application instance is taken once, when the interceptor is created, and is used for
     * every lookup below that needs a Context.
     */
    private Context context = LiveTvApp.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        // addHeader appends rather than replaces, so if the request already has a header with one
        // of these names, both values are sent. The timestamp is the current time in milliseconds
        // since the epoch.
        Request request = originalRequest.newBuilder()
                .addHeader("deviceId", DeviceUtil.getUniqueSerialNumber())
                .addHeader("deviceType", DeviceUtil.getDeviceBrand())
                .addHeader("imei", DeviceUtil.getIMEI(context))
                .addHeader("macId", DeviceUtil.getMacAddress(context))
                .addHeader("oaid", DeviceUtil.getDeviceOaid(context))
                .addHeader("phoneModel", DeviceUtil.getSystemModel())
                .addHeader("phoneOs", DeviceUtil.getDeviceOs())
                .addHeader("phoneOsVersion", DeviceUtil.getSystemVersion())
                .addHeader("packageName", AppUtil.getPackge(context))
                .addHeader("packageVersion", AppUtil.getAppVersion(context))
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("token", LiveUserManager.getAccountToken(context))
                .addHeader("userId", LiveUserManager.getAccountUserId(context))
                .build();
        // Only the rebuilt request goes down the chain; the original request is dropped.
        return chain.proceed(request);
    }
}
