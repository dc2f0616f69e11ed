package com.galmevel.apiservice

import android.util.Log
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

// Retries with a delay growing by 5 seconds per attempt until maxRetryCount is exceeded.
fun <T : Any> Observable<T>.retryBy(maxRetryCount: Int): Observable<T> {
    return this.retryWhen {
        return@retryWhen it.scan(1) { i: Int, throwable: Throwable ->
            if (i > maxRetryCount) throw throwable
            i + 1
        }.flatMap {
            Log.i(TAG, "requestConfig retryWhen it:$it")
            Observable.timer(it * 5L, TimeUnit.SECONDS)
        }
    }
}

private const val TAG = "DataEncryptInterceptor"
