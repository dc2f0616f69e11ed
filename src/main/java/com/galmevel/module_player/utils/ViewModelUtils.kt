/*
 * Gets the owner's ViewModel of type VM, calling the lambda to build one only when the store does
 * not already hold it.
 */
package com.galmevel.module_player.utils

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner

inline fun <reified VM : ViewModel> ViewModelStoreOwner.buildViewModel(noinline viewModelFactory: () -> VM): VM
  = ViewModelProvider(this, object : ViewModelProvider.NewInstanceFactory(){
    // The cast holds because get asks for VM's class, so T is VM here.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelFactory() as T
  }).get(VM::class.java)
