/*
 * Runs ITask work through RxJava. runOnIOThread computes on the IO scheduler, then delivers
 * onComplete or onFail on the Android main thread. runOnUIThread does both the work and the
 * callback on the main thread. The Disposable returned by subscribe is not kept.
 */
package com.galmevel.common.scheduler

import com.galmevel.common.scheduler.task.IOTask
import com.galmevel.common.scheduler.task.UITask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object RxScheduler {
    /**
     * 在IO线程中执行一个异步任务,并在Android主线程中返回结果
     */
    @JvmStatic
    fun <T> runOnIOThread(task: IOTask<T>) {
        val observable = Observable.just(task)
        // An exception from doOnIOThread ends the stream and reaches task.onFail on the main
        // thread, and so does a null result, which RxJava 2 rejects in map.
        observable.subscribeOn(Schedulers.io())
            .map { it.doOnIOThread() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                task.onComplete(it)
            }, Consumer {
                task.onFail(it)
            })
    }

    /**
     * 在Android主线程中执行一个异步任务,并获取结果
     */
    @JvmStatic
    fun <T> runOnUIThread(task: UITask<T>) {
        val observable = Observable.just(task)
        observable.subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The lambda observer routes an exception thrown here by doOnUIThread or
                // onComplete to the error Consumer, so onFail can follow a partly run task.
                it.doOnUIThread().run {
                    task.onComplete(this)
                }
            }, Consumer {
                task.onFail(it)
            })
    }
}
