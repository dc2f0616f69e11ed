/*
 * Wraps ResponseListener so subclass handlers run inside Anko's attempt, which catches any
 * Throwable they throw instead of letting it reach the caller.
 */
package com.galmevel.common.init.network.response

import org.jetbrains.anko.attempt

abstract class TryCatchResponse<T> : ResponseListener<T> {
    final override fun onSuccess(value: T) {
        attempt { handleSuccess(value) }
    }

    final override fun onFail(t: Throwable) {
        attempt {
            handleFailure(t)
            // Runs only if handleFailure returns normally.
            t.printStackTrace()
        }
    }

    abstract fun handleSuccess(value: T?)

    abstract fun handleFailure(t: Throwable)
}
