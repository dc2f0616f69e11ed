/*
 * Gives every ILifecycle callback an empty body, so an open subclass overrides only the events it
 * needs and inherits no-ops for the rest.
 */
package com.selnofen.sdk.base.lifecycle

import android.arch.lifecycle.LifecycleOwner

open class SimpleLifecycle : ILifecycle {
    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }


    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

}
