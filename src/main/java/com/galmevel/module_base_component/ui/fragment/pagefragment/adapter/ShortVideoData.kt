/*
 * Holds one short video's display and metadata fields as a mutable, Java-Serializable data class.
 */
package com.galmevel.module_base_component.ui.fragment.pagefragment.adapter

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments, and type starts at
 * -1.
 */
data class ShortVideoData(
        var img: String="", //图片地址
        var showId: Int=0,
        var type: Int=-1,
        var title: String="", //标题
        var duration: Long?=0,
        var url: String?="",
        var source_id:String?=null,
        var position:Int=0,
        var icon:String?=null,
        var name:String?=null,
        var copyright:String?=null,
        var likeNum:Int=0,
        var reported:Boolean=false,
        var commentEnable:Boolean=false,
        var releaseTime:String=""
) : Serializable
