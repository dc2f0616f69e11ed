/*
 * Base player ViewModel that exposes loading, error, message, period, seek and finish events as
 * LiveData and holds Rx subscriptions. release() clears the message values, disposes the progress
 * subscription and empties the composite, and onCleared() calls it so cleanup also runs when the
 * ViewModel is cleared. The player callbacks are empty hooks for subclasses, except onSeek, which
 * clears error, loading and message.
 */
package com.galmevel.module_player

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.galmevel.module_player.bean.IProvideUrl
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

abstract class MediaViewModel : ViewModel() {

    var progressDisposable: Disposable? = null

    open val playableItem: PlayableItem? = null

    open val isReleased: Boolean = false

    open var urlId: Long? = null

    open val urlProviders: List<IProvideUrl> = listOf()

    open var currentProvider: IProvideUrl? = null

    protected val disposables = CompositeDisposable()

    open val currentPosition: Long
        get() = 0L

    val finished = MutableLiveData<Unit>()

    val error = MutableLiveData<Throwable>()

    val loading = MutableLiveData<Boolean>()

    val message = MutableLiveData<String>()

    val period = MutableLiveData<MediaItemPeriod>()

    open fun release() {
        error.value = null
        loading.value = false
        message.value = null
        period.value = null

        progressDisposable?.dispose()
        // Set to null so a new progress subscription can be stored after release.
        progressDisposable = null

        // clear() rather than dispose() keeps the composite usable for subscriptions added after a
        // release.
        disposables.clear()
    }

    open fun onReady() {

    }

    open fun onStateChanged(state: Int) {

    }

    open fun onSeek(position: Long, seekType: Int) {
        error.value = null
        loading.value = false
        message.value = null
    }

    open fun onBuffering(percent: Int, timeMillis: Long) {

    }

    open fun onPositionChanged(position: Long) {

    }

    open fun onDurationChanged(duration: Long) {

    }


    override fun onCleared() {
        super.onCleared()
        release()
    }

    data class SeekTime(private val seekTime: Long, private val position: Long) {

        /** 快进快退时间 */
        fun getSeekMillis(): Long {
            return seekTime
        }

        /** 快进快退后的位置时间 */
        fun getPositionMillis(): Long {
            return position
        }

    }

    val seekTime: MutableLiveData<SeekTime> = MutableLiveData()

}

val MediaViewModel.currentUrlProvider: Int?
    get() {
        return currentProvider?.providerId
    }

/**
 * For providers with ids 7 and 9 and a current id of 9 this gives 1; no current provider or no
 * match gives null.
 */
val MediaViewModel.currentProviderUrlIndex: Int?
    get() {
        return currentProvider?.let {
            urlProviders.indexOfFirst { provider -> provider.id == it.id }.takeIf { it != -1 }
        }
    }
