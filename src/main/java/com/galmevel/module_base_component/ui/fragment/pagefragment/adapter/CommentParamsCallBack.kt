/*
 * Lets a caller supply a timestamp, as a Long, on demand.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

interface CommentParamsCallBack {
    fun getTimestamp(): Long
}
