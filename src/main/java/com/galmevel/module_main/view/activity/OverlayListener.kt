/*
 * Declares two parameterless callbacks, onFinish and onDismiss, and every implementer must provide
 * both.
 */
package com.galmevel.module_main.view.activity

interface OverlayListener {

    fun onFinish()

    fun onDismiss()

}
