package com.galmevel.module_play.play.entry

/**
 * P2P地址: the url the P2P engine serves and the time it was got at.
 */
class P2pBean {
    var url: String? = null
    var time: Long = 0L
}
