/*
 * IO-side task whose callbacks default to ITask's no-ops, so only doOnIOThread is required.
 */
package com.galmevel.common.scheduler.task

interface IOTask<T> : ITask<T> {
    fun doOnIOThread(): T
    override fun onComplete(value: T) {
        super.onComplete(value)
    }

    override fun onFail(t: Throwable) {
        super.onFail(t)
    }
}
