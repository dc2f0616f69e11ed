/*
 * One danmaku entry's display time, color and text, which can also be built from a server comment.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspComments

class DanmakuStyle {

    var time: Long = 0L  //弹幕出现时间 单位为毫秒
    var color = DANMAKU_COLOR_FLAG_WHITE //弹幕颜色(RGB)
    var content = ""  //弹幕内容
    var extraTime:Long = 0L  //弹幕跟随直播流时间增加的毫秒数

    constructor()

    constructor(comment:RspComments.DataBean){
        // play_position is scaled by 1000 into milliseconds, so a position of 3 becomes 3000.
        // Content is not copied here and stays empty.
        time = (1000*comment.play_position).toLong()
        // A null color falls back to white.
        color= comment.color?: DANMAKU_COLOR_FLAG_WHITE
    }

    companion object {
        const val DANMAKU_COLOR_FLAG_WHITE = "ffffff"
        const val DANMAKU_COLOR_FLAG_PINK = "f26fee"
        const val DANMAKU_COLOR_FLAG_YELLOW = "f0e754"
        const val DANMAKU_COLOR_FLAG_GOLD = "fba726"
        const val DANMAKU_COLOR_FLAG_SKY = "60edef"
        const val DANMAKU_COLOR_FLAG_BLUE = "2da6f6"
        const val DANMAKU_COLOR_FLAG_GREEN = "5bef64"
        const val DANMAKU_COLOR_FLAG_PURPLE = "a449fb"
        const val DANMAKU_COLOR_FLAG_ORANGE = "fd5d5c"
    }

}
