/*
 * One row of a channel page layout, held as a serializable and mutable object. itemType picks the
 * row's layout from the constants below. A row can hold further rows in childChannelRow, so rows
 * form a tree. Each row carries its titles, an api name and jump fields, plus the data it shows in
 * mItems or mNavList. Every field has a non-null default, so a new row can be read before any
 * setter runs.
 */
package com.galmevel.module_base_component.data.local.entity

import java.io.Serializable

class ChannelRow(var itemType: Int) : Serializable {
    /**
     * Starts empty rather than null. Nested rows are ChannelRow objects too, so the tree can go to
     * any depth.
     */
    var childChannelRow: ArrayList<ChannelRow> = ArrayList()
    var childItemType:Int?=null         //childChannelRow:下面多个itemType

    /**
     * Starts at -1, which is never a valid list index, until a position is assigned.
     */
    var mPosition = -1                  //第几个
    var mNum_per_row = 0                //一行几列
    var mHeaderTitle = ""               //标题标题
    var mTitle = ""                     //item的title
    var mApiName = ""                   //接口id
    var mJumpTitle = ""                 //跳转标题
    var mJumpUrl = ""                   //跳转url
    var mJumpId: Int = 0
    var parentTitle = ""
    var mItems:ArrayList<BaseItem> = ArrayList()
    var mNavList:List<NavIconBean> = ArrayList()

    /**
     * childChannelRow is left out, so printing a row does not walk into its nested rows.
     */
    override fun toString(): String {
        return "ChannelRow(itemType=$itemType, childItemType=$childItemType, mPosition=$mPosition, mNum_per_row=$mNum_per_row, mHeaderTitle='$mHeaderTitle', mTitle='$mTitle', mApiName='$mApiName', mJumpTitle='$mJumpTitle', mJumpUrl='$mJumpUrl', mJumpId=$mJumpId, parentTitle='$parentTitle', mItems=$mItems, mNavList=$mNavList)"
    }

    companion object {
        const val ROW_1_CLOUMN_1 = 1
        const val HORIZONTAL = 2
        const val VERTICAL = 3
        const val NAV_ICON = 7
        const val OLD_BANNER = 6
        const val NEW_BANNER = 9
        const val FINANCE = 10          //财经文字滚动和上下切换
        const val SCROLL_TIPS = 11

        const val LIVE_PLAYER = 803
        const val SWITCHSTATION = 1123
        const val COMMENT = 8004
        const val NAV_ITEM = 8                  //跳转到各个子页面
        const val HORIZONTAL_SCROLL_GRID = 8005       //横向滑动Grid布局
        const val TITLE = 1                      //title
        val CHILD_ITEM_LAYOUT_IMAGE_ONLY = 1                      //只有图片
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE = 2                     //图片带标题   (带直播的)
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE_RECOMMEND = 3           //图片带标题  "大牛推荐" (有字体背景图片的)
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE_AUTHOR_STATUS = 4       //图片带标题带头像带身份(带已购买标签)
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE_AUTHOR_PRIC = 5         //图片带标题带头像带身价格(带已购买标签)
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE_PRICE = 6               //图片带标题带头像带身价格
        val CHILD_ITEM_LAYOUT_VIDEO_PLAYER_AUTO_PLAY = 7          //自动出视频推荐
        val CHILD_ITEM_LAYOUT_IMAGE_TITLE_TIME = 8       //图片带标题   (带时间的)
        val CHILD_ITEM_LAYOUT_VIDEO_PLAYER_PAUSE_PLAY = 9          //暂停并不播放视频推荐
    }
}
