/*
 * Holds an id and a nullable list of entries, each with quality, headers and url strings.
 */
package com.selnofen.sdk.player.utils.VideoUrl.data

class UrlData {
    var urls: ArrayList<urlsData>? = null
    var id: String = ""

    class urlsData {
        var quality: String? = null
        var headers: String? = null
        var url: String? = null
    }
}
