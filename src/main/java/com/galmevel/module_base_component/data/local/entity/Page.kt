/*
 * Wraps a config page bean so it can be serialized, returning empty strings when the name, icon or
 * url is null.
 */
package com.galmevel.module_base_component.data.local.entity

import com.galmevel.module_base_component.data.net.bean.RspConfig
import java.io.Serializable

class Page(private var mData: RspConfig.DataBean.PagesBean) : Serializable {

    fun getName(): String {
        return mData.name ?: ""
    }

    fun getId(): Int {
        return mData.id
    }

    /**
     * Returns the same id as getId.
     */
    fun getPageId(): Int {
        return mData.id
    }

    fun getIcon(): String {
        return mData.icon ?: ""
    }

    fun getUrl(): String {
        return mData.url ?: ""
    }

    fun getType(): Int {
        return mData.type
    }

    fun getAlias(): String? {
        return mData.alias
    }

    fun getIcon_selected(): String? {
        return mData.icon_selected
    }

    /**
     * Builds new Page wrappers for the child beans on every call; a null child list gives an empty
     * list.
     */
    fun getPages(): ArrayList<Page> {

        val arrayList = ArrayList<Page>()

        mData.pages?.let {
            for (bean in it){
                arrayList.add(Page(bean))
            }
        }

        return arrayList
    }

}
