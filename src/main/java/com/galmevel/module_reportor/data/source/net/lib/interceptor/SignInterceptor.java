/*
 * Signs outgoing PostJsonBody requests. It parses the JSON body, adds a timestamp in seconds,
 * builds a sorted key=value string from a fixed set of common parameter keys, asks
 * ApiServer.configProxy for a signature, then posts the body again with timestamp and sign added.
 * Other requests pass through unchanged. The sign string reads the common parameters from the
 * body, so they appear only if an earlier step such as BodyInterceptor has already put them there.
 */
package com.galmevel.module_reportor.data.source.net.lib.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galmevel.module_reportor.data.source.net.lib.ApiServer;
import com.galmevel.module_reportor.data.source.net.request.PostJsonBody;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @desc: signer
 */

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = signRequest(request);
        return chain.proceed(request);
    }

    private Request signRequest(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody instanceof PostJsonBody) {
            PostJsonBody jsonRequestBody = (PostJsonBody) requestBody;
            Map<String, Object> params = JSON.parseObject(jsonRequestBody.toJson());
            // Seconds, not milliseconds: 1234567 ms becomes 1234.
            long timestamp = System.currentTimeMillis() / 1000;
            params.put(ApiServer.Config.TIMESTAMP, timestamp);

            String signString = buildSignString(params);

            String sign = ApiServer.configProxy.sign(signString, timestamp);
            // An empty or null sign leaves out the sign key, but the timestamp is still added and
            // the body is still rebuilt.
            if (!TextUtils.isEmpty(sign)) {
                // gen sign
                params.put(ApiServer.Config.SIGN, sign);
            }
            requestBody = PostJsonBody.createRequestBody(JSON.toJSONString(params));
            request = request.newBuilder()
                    .post(requestBody)
                    .build();
        }
        return request;
    }

    public static String buildSignString(Map<String, Object> params) {
        // Only these keys are signed; net_type, wifi_name and any request-specific fields are left
        // out of the sign string.
        List<String> signKeys = Arrays.asList(
                ApiServer.Config.APP_KEY, ApiServer.Config.APP_VERSION,
                ApiServer.Config.INSTALLATION_ID,
                ApiServer.Config.CHANNEL, ApiServer.Config.DEVICE_ID,
                ApiServer.Config.LATITUDE, ApiServer.Config.LONGITUDE,
                ApiServer.Config.GCID, ApiServer.Config.BSSID,
                ApiServer.Config.MAC_ADDRESS, ApiServer.Config.IMEI,
                ApiServer.Config.OS_VERSION, ApiServer.Config.OS_TYPE,
                ApiServer.Config.TIMESTAMP
        );

        // Sorting gives a fixed alphabetical order, for example app_key, then app_version, then
        // bssid, whatever order the list above uses.
        Collections.sort(signKeys);

        StringBuilder signStringBuilder = new StringBuilder();
        for (String key : signKeys) {
            // A key missing from the body appends the text null, giving for example
            // "&latitude=null" when no location was added.
            signStringBuilder.append("&").append(key).append("=").append(params.get(key));
        }

        // Drops the leading "&", so the result reads
        // "app_key=k&app_version=1.0&...&timestamp=1234".
        if (signStringBuilder.length() > 1) {
            signStringBuilder.deleteCharAt(0);
        }
        return signStringBuilder.toString();
    }
}
