/*
 * Holds a feed entry plus the selection flag that ChannelRecyclerAdapter rewrites.
 */
package com.galmevel.module_page.ui.playitemview

import com.galmevel.module_page.bean.PageDetailBean

class ChannelItem(val feed: PageDetailBean.SectionBean.FeedBean, var isSelected: Boolean)
