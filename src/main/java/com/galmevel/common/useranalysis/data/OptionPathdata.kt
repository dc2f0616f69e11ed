package com.galmevel.common.useranalysis.data

/** One step of the user's path through content: content id, content type, title, operation time (s). */
class OptionPathdata {
    var cid: Int = 0
    var ct: Int = 0
    var t: String? = null
    var ot: Long = 0
}
