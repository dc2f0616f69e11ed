/*
 * Lets an implementer store a single front-or-not flag and report it back.
 */
package com.galmevel.module_base_component.callback

interface IFront {
    fun setFront(isFront: Boolean)

    fun isFront(): Boolean
}
