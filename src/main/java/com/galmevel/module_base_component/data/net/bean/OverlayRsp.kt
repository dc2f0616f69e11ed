/*
 * Holds a reply listing overlay items, each with ids, titles, an image and start and end text.
 */
package com.galmevel.module_base_component.data.net.bean

class OverlayRsp {
    var err_code: Int = 0
    var data: List<Data>? = null

    data class Data(
        val id: Int,
        val content_type: Int,
        val content_id: Int,
        val title: String?,
        val content_title: String?,
        val img: String?,
        val start_at: String?,
        val end_at: String
    )

    /**
     * Shows only the item list, not err_code, and gives "null" when data is unset.
     */
    override fun toString(): String {
        return data.toString()
    }
}
