package com.galmevel.module_base_component.ui.fragment.pagefragment

import com.galmevel.module_base_component.data.local.entity.BaseItem

/**
 * ADAPTER点击事件的回调实体
 */
interface ItemClickListener<T : BaseItem>{
    /**
     * 通用点击事件方法(需要传递被点击的item的实体)
     * @param position 被点击条目的position
     * @param item 被点击条目的数据实体
     * @param extra String 需要特殊处理时的额外字符串
     */
    fun onClick(position: Int, item: T, extra: String = "")
}
