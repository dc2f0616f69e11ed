/*
 * A BaseItem whose title, content and image are all empty strings.
 */
package com.galmevel.module_base_component.data.local.entity

class EmptyItem : BaseItem() {
    override val title: String
        get() = ""
    override val content: String
        get() = ""
    override val image: String
        get() = ""
}
