/*
 * ViewModel base that exposes a load state as LiveData, plus a tag taken from the runtime class
 * name.
 */
package com.galmevel.common.base.presenter

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

open class BaseViewModel: ViewModel() {

    protected val tag: String=javaClass.simpleName
    protected val logTag: String get() = tag

    enum class LoadState {
        LOADING,
        EMPTY,
        FAILED,
        SUCCESS
    }


    /**
     * Starts without a value, so observers get nothing until a subclass sets a LoadState.
     */
    val loadState = MutableLiveData<LoadState>()
}
