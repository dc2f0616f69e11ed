@file:JvmName("CustomNativeKt")

package selnofen.adloader.plguin.custom

import selnofen.adloader.model.ADCustom

/**
 * Returns a new list: imageUrls plus a non-empty iconUrl. For example, [a, b] with icon c gives
 * [a, b, c], and null imageUrls with no icon gives [].
 */
fun ADCustom.showReportUrls(): List<String> {
    val showReportUrls = ArrayList<String>(this.imageUrls ?: emptyList())
    this.iconUrl?.let {
        if (it.isNotEmpty()) {
            showReportUrls.add(it)
        }
    }

    return showReportUrls
}

/**
 * Same shape: trackingUrls plus a non-empty brand appended last.
 */
fun ADCustom.clickReportUrls(): List<String> {
    val clickReportUrls = ArrayList<String>(this.trackingUrls ?: emptyList())
    this.brand?.let {
        if (it.isNotEmpty()) {
            clickReportUrls.add(it)
        }
    }

    return clickReportUrls
}
