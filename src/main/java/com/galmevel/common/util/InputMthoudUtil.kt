/*
 * Hides the soft keyboard for the window holding the given view, using the application's input
 * method service and skipping the call when that service is unavailable.
 */
package com.galmevel.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.galmevel.common.BaseApplication

object InputMthoudUtil {
    fun closeInput(v: View) {
        val inputMethodManager = BaseApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}
