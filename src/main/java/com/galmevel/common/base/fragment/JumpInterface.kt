/*
 * Single-method callback taking an integer id; each implementer decides what the jump does.
 */
package com.galmevel.common.base.fragment

interface JumpInterface {
    fun jumpTo(id:Int)
}
