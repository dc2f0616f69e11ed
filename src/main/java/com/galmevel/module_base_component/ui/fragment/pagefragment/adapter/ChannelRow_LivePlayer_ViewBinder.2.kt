package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import android.util.Log
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 *  出错时重试，最多重试 3 次，每次延迟 次数*2 秒
 */
fun <T> retryRequest(observable: Observable<T>, retryTag: String = ""): Observable<T> {

    // Counts the retries already made for the errors seen through this retryWhen.
    var retryTime = 0  //已重试的次数
    return observable.retryWhen { t: Observable<Throwable> ->
        t
                .map {
                    Log.d("retryRequest", "[$retryTag] throwable: $it attemptNum: $retryTime")
                    // Up to three retries; the fourth error is rethrown and ends the stream with
                    // it.
                    if (retryTime < 3) {
                        retryTime++
                        retryTime
                    } else {
                        //超过重试次数，把错误继续发出
                        throw it
                    }
                }
                .flatMap {
                    Log.d("retryRequest", "[$retryTag] count:$it")
                    // The delays for retries 1, 2 and 3 are 2, 4 and 6 seconds. max(1, …) keeps
                    // the delay at one second or more.
                    Observable.timer(Math.max(1, it * 2).toLong(), TimeUnit.SECONDS).take(1)
                }
    }
}
