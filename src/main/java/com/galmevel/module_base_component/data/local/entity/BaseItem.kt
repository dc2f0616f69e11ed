/*
 * Common base for list items, with groupPosition starting at -1.
 */
package com.galmevel.module_base_component.data.local.entity

abstract class BaseItem {
    abstract val title: String
    abstract val content: String
    abstract val image: String
    var groupPosition: Int = -1
}
