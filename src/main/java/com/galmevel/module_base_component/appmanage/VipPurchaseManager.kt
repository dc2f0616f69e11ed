/*
 * Holds one process-wide mutable integer, state, which starts at zero.
 */
package com.galmevel.module_base_component.appmanage

object VipPurchaseManager{
    var state=0
}
