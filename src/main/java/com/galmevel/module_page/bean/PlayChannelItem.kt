/*
 * Defines what any playable channel entry must supply: content type, name, description, icon and
 * id. The only state it holds itself is the mutable isCurrentPlay flag, which starts false.
 */
package com.galmevel.module_page.bean

abstract class PlayChannelItem{


    /**
     *  当前数据类型
     */
    abstract val channelContentType : Int


    /**
     *    影片，名字
     */
    abstract val channelVideoName : String?
    /**
     *  影片，内容介绍
     */
    abstract val channelContent : String?

    /**
     *  频道封面
     */
    abstract val channelIcon : String?





    /**
     * 当前内容id
     */
    abstract val channelContentId : Long


    /**
     *         是否为当前正在播放的频道
     */
     var isCurrentPlay : Boolean = false

    /**
     * Lists the five abstract values but not isCurrentPlay.
     */
    override fun toString(): String {
        return "PlayChannelItem(channelVideoName=$channelVideoName, channelContent=$channelContent, channelIcon=$channelIcon, channelContentId=$channelContentId, channelContentType=$channelContentType)"
    }




}
