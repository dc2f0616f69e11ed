/*
 * Mutable holder pairing an id, a string and a position, with toString showing the last two.
 */
package com.galmevel.module_base_component.data.local.entity

class StrHolder {
    var id :Int = 0
    var mString: String = ""
    var mCnlPosition: Int = 0

    override fun toString(): String {
        return "StrHolder [mString=$mString, mCnlPosition=$mCnlPosition]"
    }
}
