/*
 * Holds a response with a nullable error code and a nullable list of category names; toString
 * prints both fields.
 */
package com.galmevel.module_base_component.data.net.bean

class RspHotSearchCategory {

    /**
     * err_code : 0
     * category : ["所有","电影","电视剧","综艺","动漫","资讯"]
     */

    var err_code: Int? = null
    var category: List<String>? = null

    override fun toString(): String {
        return "RspHotSearchCategory(err_code=$err_code, category=$category)"
    }
}
