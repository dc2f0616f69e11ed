package com.galmevel.module_page.ui.adapter.drawerpanel

/** The pages of the channel drawer; type is the view type of each page. */
enum class ChannelSelectViewType(val type: Int) {
    All(0),
    Classification(1),
    Favorites(2)
}
