/*
 * Callback contracts for permission requests. Callback reports denials per permission array,
 * Callback2 reports one overall failure, and GrantedFailAnother carries all three outcomes without
 * arrays.
 */
package com.galmevel.common.util

import java.io.IOException

interface Permission {
    interface Callback :
            GrantedFail,
            GrantedSuccess

    interface Callback2 :
        GrantedAllFail,
        GrantedSuccess

    interface GrantedSuccess {
        @Throws(IOException::class)
        fun onGranted()
    }

    interface GrantedAllFail {
        fun onFail()
    }

    interface GrantedFail {
        fun onDenid(permissions: Array<String>)
        fun onDenidNeverAsk(permissions: Array<String>)
    }

    interface GrantedFailAnother {
        fun onDenid()
        fun onDenidNeverAsk()
        fun onGranted()
    }
}
