/*
 * Callback pair delivering either a successful value or a failure Throwable.
 */
package com.galmevel.common.init.network.response

interface ResponseListener<T> {
    fun onSuccess(value: T)
    fun onFail(t: Throwable)
}
