/*
 * Adapts one StreamItemBean to PlayChannelItem. The content type is fixed at 4, and the other
 * values are read from the wrapped bean each time they are accessed, so later changes to that bean
 * show up.
 */
package com.galmevel.module_page.bean

class StreamChannel(private val streamItemBean: StreamList.StreamBean.StreamItemBean) : PlayChannelItem() {
    /**
     *  当前数据类型，4直播
     */
    override val channelContentType: Int = 4
    /**
     * 影片，名字
     */
    override val channelVideoName: String?
        get() = streamItemBean.title
    /**
     * 影片，内容介绍
     */
    override val channelContent: String?
        get() {
            // Uses the first EPG entry's title. When epgs is null or empty it falls back to the
            // stream title. A null title on that first entry is returned as is.
            return if (streamItemBean.epgs != null)
            {
                if (streamItemBean.epgs!!.isEmpty()){streamItemBean.title} else {
                    streamItemBean.epgs!![0].title
                }
            }
            else{
                streamItemBean.title
            }
        }
    /**
     * 频道封面
     */
    override val channelIcon: String?
        get() = streamItemBean.icon




    /**
     * 当前内容id
     */
    override val channelContentId: Long
        get() = streamItemBean.id.toLong()

}
