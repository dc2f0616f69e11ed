/*
 * Response describing a filter for one category: a display style and a list of properties, each
 * holding tags that can be marked as selected. Fields are mutable and start at zero, false or
 * null.
 */
package com.galmevel.module_base_component.data.net.bean

class RspFilterTag {

    var err_code: Int = 0
    var data: DataBean? = null


    class DataBean {

        var category_id: Int = 0
        var style: StyleBean? = null
        var properties: List<PropertyBean>? = null


    }

    class StyleBean {

        var num_per_row: Int = 0
        var isDisplay_title: Boolean = false
        var isDisplay_description: Boolean = false
        var isDisplay_score: Boolean = false
        var filter_method: Int = 0
    }

    class PropertyBean {

        var id: Long = 0
        var name: String? = null
        var sort: Int = 0
        var tags: MutableList<TagBean>? = null
        override fun toString(): String {
            return "PropertyBean(id=$id, name=$name, sort=$sort, tags=$tags)"
        }


    }

    class TagBean {
        var name: String? = null
        var id: Long = 0
        var sort: Int = 0
        var parent_id: Long = 0
        /**
         * This field holds each tag's selection state; select below reads and writes it.
         */
        var isSelect:Boolean=false
        /** The filter tag lists set and read the selection under this name. */
        var select: Boolean
            /**
             * The JvmName renames are needed because isSelect and select would otherwise both
             * compile to a setSelect setter.
             */
            @JvmName("selectOf") get() = isSelect
            @JvmName("selectTo") set(value) { isSelect = value }
        override fun toString(): String {
            return "TagBean(id=$id, name=$name, sort=$sort, isSelect=$isSelect)"
        }


    }



}
