/*
 * Queues a one-off request for a URL on a shared queue, with caching off and no tag. The queue is
 * built on first use from SdkCacheHelper.context with an OkHttp-backed stack, then reused by later
 * calls.
 */
package com.selnofen;

import okhttp3.OkHttpClient;

public final class NetRequest {
    private static final boolean debug = SdkConfig.debugEnabled;

    /**
     * 请求api接口，接口是json格式
     * @param url 请求地址
     */
    public static <T> void requestUrl(String url) {
        if (debug) Logger2.verbose("NetworkUtils", "getDataFromNet url = \n" + url);
        if (SdkCacheHelper.queue == null) {
            SdkCacheHelper.queue = SdkCacheHelper.createQueue(SdkCacheHelper.context, new OkHttpStack(new OkHttpClient(), SdkCacheHelper.context));
        }
        RequestQueue queue = SdkCacheHelper.queue;

        Request2<T> request = new JsonRequest<>(url);
        request.tag = null;
        request.shouldCache = false;
        queue.add(request);
    }
}
