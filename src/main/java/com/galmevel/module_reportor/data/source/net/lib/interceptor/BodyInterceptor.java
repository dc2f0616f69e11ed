/*
 * Rewrites outgoing requests whose body is a PostJsonBody. It parses the body's JSON into a map,
 * adds the common app, device, location and network parameters from ApiServer.configProxy, and
 * posts a new JSON body in place of the old one. Requests with any other body type pass through
 * unchanged.
 */
package com.galmevel.module_reportor.data.source.net.lib.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galmevel.module_reportor.data.source.net.lib.ApiServer;
import com.galmevel.module_reportor.data.source.net.request.PostJsonBody;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Desc: 公共参数添加
 */

public class BodyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = encodeBody(request);
        return chain.proceed(request);
    }

    private Request encodeBody(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody instanceof PostJsonBody) {
            PostJsonBody jsonRequestBody = (PostJsonBody) requestBody;
            // Any value already in the body is overwritten when a common key of the same name is
            // put into the map.
            JSONObject parameters = JSON.parseObject(jsonRequestBody.toJson());
            requestBody = appendCommonParams(parameters);
            // newBuilder().post replaces the body and sets the method to POST, keeping the URL and
            // headers.
            request = request.newBuilder()
                    .post(requestBody)
                    .build();
        }
        return request;
    }

    private RequestBody appendCommonParams(Map<String, Object> params) {
        params.put(ApiServer.Config.APP_KEY, ApiServer.configProxy.getAppKey());
        params.put(ApiServer.Config.APP_VERSION, ApiServer.configProxy.getAppVersion());
        params.put(ApiServer.Config.INSTALLATION_ID, ApiServer.configProxy.getInstallationId());
        params.put(ApiServer.Config.CHANNEL, ApiServer.configProxy.getChannel());
        params.put(ApiServer.Config.DEVICE_ID, ApiServer.configProxy.getDeviceId());
        // Latitude and longitude are sent only when a location is available; otherwise both keys
        // are absent from the body.
        if (ApiServer.configProxy.getLocation() != null) {
            params.put(ApiServer.Config.LATITUDE, ApiServer.configProxy.getLocation().getLatitude());
            params.put(ApiServer.Config.LONGITUDE, ApiServer.configProxy.getLocation().getLongitude());
        }
        params.put(ApiServer.Config.GCID, ApiServer.configProxy.getGcid());
        params.put(ApiServer.Config.BSSID, ApiServer.configProxy.getBssid());
        params.put(ApiServer.Config.MAC_ADDRESS, ApiServer.configProxy.getMacAddress());
        params.put(ApiServer.Config.IMEI, ApiServer.configProxy.getImei());
        params.put(ApiServer.Config.OS_VERSION, ApiServer.configProxy.getOsVersion());
        params.put(ApiServer.Config.OS_TYPE, ApiServer.configProxy.getOsType());

        String netName = ApiServer.configProxy.getNetType();
        params.put(ApiServer.Config.NET_TYPE, netName);
        // wifi_name is added only when the network type is exactly "WIFI". getNetType must not
        // return null, since equals is called on its result.
        if (netName.equals("WIFI")) {
            params.put(ApiServer.Config.WIFI_NAME, ApiServer.configProxy.getWifiName());
        }
        // The map is serialised back to JSON and wrapped in a new PostJsonBody.
        return PostJsonBody.createRequestBody(JSON.toJSONString(params));
    }
}
