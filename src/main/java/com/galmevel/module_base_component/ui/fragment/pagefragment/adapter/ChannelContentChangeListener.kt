/*
 * Callbacks reporting new content text or comment channel, either nullable.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

interface ChannelContentChangeListener {
    fun onContentChanged(content: String?)

    fun onCommentChannelChanged(commentChannel: CommentChannel?)

}
