/*
 * Holds a video id and a display name, with the play type defaulting to 4.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

data class CommentChannel(
        val playType: Int = 4,
        val videoId: Int,
        val showName: String
)
