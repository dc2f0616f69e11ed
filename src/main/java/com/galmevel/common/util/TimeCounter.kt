/*
 * Runs an RxJava millisecond timer and forwards each tick and the completion to a TimerListener on
 * the main thread. One constructor makes an endless tick stream and the other a bounded range that
 * completes. start subscribes and stop disposes the current subscription. The lifecycle-aware
 * start overloads first tie the stream to an activity or fragment destroy event.
 */
package com.galmevel.common.util

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.RxActivity
import com.trello.rxlifecycle2.components.RxFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class TimeCounter {
    private var mObservable: Observable<Long>
    private var mDisposable: Disposable? = null
    private var mListener: TimerListener

    /**
     * Emits 0, 1, 2 and so on, first after initialDelay ms and then every period ms, and never
     * completes on its own.
     */
    constructor(initialDelay: Int, period: Int, listener: TimerListener) {
        this.mObservable = Observable.interval(initialDelay.toLong(), period.toLong(), TimeUnit.MILLISECONDS)
        this.mListener = listener
    }

    /**
     * Example: start 5 and count 3 emit 5, 6 and 7, then onComplete is called.
     */
    constructor(start: Int, count: Int, initialDelay: Int, period: Int, listener: TimerListener) {
        this.mObservable = Observable.intervalRange(start.toLong(), count.toLong(), initialDelay.toLong(), period.toLong(), TimeUnit.MILLISECONDS)
        this.mListener = listener
    }

    fun start(activity: RxActivity) {
        // Reassigns mObservable, so a second call binds the already bound stream again.
        this.mObservable = this.mObservable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
        start()
    }

    fun start(fragment: RxFragment) {
        this.mObservable = this.mObservable.compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
        start()
    }

    val isStopped: Boolean
        get() = if (this.mDisposable != null) this.mDisposable!!.isDisposed else true

    fun stop() {
        if (this.mDisposable != null && !this.mDisposable!!.isDisposed) {
            this.mDisposable?.dispose()
        }
    }

    /**
     * Each call makes a new subscription and replaces mDisposable, so stop only disposes the
     * latest one. Errors are only printed.
     */
    fun start() {
        this.mDisposable = this.mObservable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> { mListener.onNext(it) }, Consumer<Throwable> { it.printStackTrace() }, Action { mListener.onComplete() })
    }

    interface TimerListener {
        fun onNext(aLong: Long)

        fun onComplete()
    }
}
