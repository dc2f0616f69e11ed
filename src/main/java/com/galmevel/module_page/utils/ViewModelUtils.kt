/*
 * Extension that fetches a ViewModel of type T from the owner's store, running the supplied lambda
 * to build it only when the store has no instance for T's class yet.
 */
package com.galmevel.module_page.utils

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner

inline fun <reified T : ViewModel> ViewModelStoreOwner.buildViewModel2(crossinline viewModelFactory: () -> T): T {
    return ViewModelProvider(this,
        object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory() as T
            }
        }).get(T::class.java)
}
