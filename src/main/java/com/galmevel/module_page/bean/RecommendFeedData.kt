/*
 * Holds a feed list and a flag behind getters. Both start null, and nothing here assigns them.
 */
package com.galmevel.module_page.bean

class RecommendFeedData
{
    private var feeds : List<PageDetailBean.SectionBean.FeedBean>? = null

    fun getFeeds() : List<PageDetailBean.SectionBean.FeedBean>?
    {
        return feeds
    }

    private var flag : String? = null




    fun getFlag() : String?
    {
        return flag
    }

}
