/*
 * Gets a ViewModel of type T from the owner's store, building it with the given lambda only when
 * the store has none.
 */
package com.galmevel.module_base_component.util

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner

inline fun <reified T : ViewModel> ViewModelStoreOwner.bindViewModel(noinline viewModelFactory: (() -> T)): T {
    val vmFactory = object : ViewModelProvider.NewInstanceFactory() {
        override fun <A : ViewModel> create(modelClass: Class<A>): A {
            // modelClass is ignored and the cast is unchecked. The provider caches the result
            // under T's class, so later calls return the same instance and skip the lambda.
            return viewModelFactory.invoke() as A
        }
    }
    val viewModelProvider = ViewModelProvider(this, vmFactory)
    return viewModelProvider.get(T::class.java)
}
