/*
 * Sends fire-and-forget GET requests. Each method formats a URL with UrlFormatUtil and stops if
 * the result is empty. Otherwise it issues the request through UrlRetrofit's UrlRequest on the io
 * scheduler and observes on the main thread, where the outcome is only logged. snmiRequest fills
 * its template from SnmiReportData, and request formats a key with zero for both numeric
 * arguments.
 */
package com.seltara.ad.network;

import android.text.TextUtils;
import android.util.Log;

import com.seltara.ad.bean.SnmiAd;
import com.seltara.ad.utils.UrlFormatUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description:仅作为请求方的封装
 */
public class UrlService {

    public static void snmiRequest(String aiqiy_url, SnmiAd.SnmiReportData reportData) {
        Log.e("aiqiyUrl__old",aiqiy_url);
        UrlFormatUtil urlFormatUtil = new UrlFormatUtil();
        // The report data is merged into aiqiy_url; an empty result ends the method before any
        // network call.
        final String key = urlFormatUtil.snmiFormatUrl(aiqiy_url,reportData);
        Log.e("aiqiyUrl__new",key);
        if (TextUtils.isEmpty(key)) {
            Log.e("UrlService", "failed request list is Empty!!");
            return;
        }
        // The returned Disposable is not kept, so a request cannot be cancelled once started, and
        // the response body is used only for logging.
        UrlRetrofit.get().create(UrlRetrofit.UrlRequest.class)
                .get(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("UrlService", "request onSubscribe  ");
                    }

                    @Override
                    public void onNext(String url) {
                        Log.d("UrlService", "request success url=" + url);
                        // Logs both the response body and the URL that was requested, under the
                        // same label.
                        Log.d("UrlService", "request success url=" + key);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Errors are only logged; nothing retries the request or reports the
                        // failure to the caller.
                        Log.d("UrlService", "request failed error=" + ex.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("UrlService", "request onComplete  ");
                    }
                });
    }

    public static void request(String key) {

        UrlFormatUtil urlFormatUtil = new UrlFormatUtil();
        // Both numeric arguments of formatUrl are passed as 0 for this plain request.
        final String url = urlFormatUtil.formatUrl(key, 0, 0);
        if (TextUtils.isEmpty(url)) {
            Log.e("UrlService", "failed request list is Empty!!");
            return;
        }
        UrlRetrofit.get().create(UrlRetrofit.UrlRequest.class)
                .get(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("UrlService", "request onSubscribe  ");
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d("UrlService", "request success url=" + s);
                        Log.d("UrlService", "request success url=" + url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in snmiRequest, a failure is only logged and is not retried.
                        Log.d("UrlService", "request failed error=" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.d("UrlService", "request onComplete  ");
                    }
                });
    }

}
