/*
 * Mutable holder for a ret code plus a nested bean with two nullable strings.
 */
package com.galmevel.module_ad_snmi.bean

class SnmiDownloadLinkData {

    var data: DataBean? = null
    var ret: Int = 0

    class DataBean {

        var clickid: String? = null
        var dstlink: String? = null

    }
}
