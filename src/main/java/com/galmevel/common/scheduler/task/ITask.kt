/*
 * Base task callbacks, both no-op by default, invoked by RxScheduler.
 */
package com.galmevel.common.scheduler.task

interface ITask<T> {
    fun onComplete(value: T) {}
    fun onFail(t: Throwable) {}
}
