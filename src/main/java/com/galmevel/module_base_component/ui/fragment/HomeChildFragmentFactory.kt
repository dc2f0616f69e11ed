/*
 * Builds the child fragment for one home page entry, choosing its kind from the entry's type. For
 * the fragments it builds itself, it attaches the entry, the position, the category and a category
 * id read from the entry's URL as arguments. Type 8, and type 1 with client page version V2, go to
 * subFactory instead. That result is returned as it is and gets no arguments.
 */
package com.galmevel.module_base_component.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import com.galmevel.module_base_component.data.net.bean.RspConfig
import com.galmevel.module_base_component.ui.fragment.pagefragment.PageFragment
import com.galmevel.module_base_component.ui.fragment.videolib.HomeVideoLibFragment
import com.galmevel.module_base_component.ui.fragment.web.WebFragment

object HomeChildFragmentFactory {
    private const val baseUrl = "https://qingting.fm"
    private const val KEY_POSITION = "position"
    private const val defaultTitle = "蜻蜓FM"
    private const val TAG = "HomeChildFragmentFactory"

    /**
     * Builds the page types this object hands off; while it is null, those types make
     * createFragment return null.
     */
    var subFactory: SubFragmentFactory? = null

    fun createFragment(position: Int, bean: RspConfig.DataBean.PagesBean, extra: String?,category:String): Fragment? {
        Log.i(TAG, "pages.alias " + bean.alias + " type: " + bean.type)
        // The delegated branches return straight from the function, so only PageFragment,
        // HomeVideoLibFragment and WebFragment reach the argument setup below.
        val self = when (bean.type) {
            1 -> {
                if(bean.client_page_ver == "V2") {
                    return subFactory?.createSubFragment(bean,category)
                }
                PageFragment()
            }
            8 -> {
                return subFactory?.createSubFragment(bean,category)
            }
            4 -> {
                HomeVideoLibFragment()
            }
            else -> {
                WebFragment()
            }
        }
        // The URL is decoded before parsing, so "category_id=12" gives 12. A missing or
        // non-numeric value, or any parse exception, leaves 0 because the catch is empty.
        var category_id : Int = 0
        try {
            var uri = Uri.parse(Uri.decode(bean.url))
            category_id = uri.getQueryParameter("category_id")?.toInt() ?: 0
        }catch (e : Exception){

        }
        val bundle = Bundle()
        bundle.putSerializable("page", bean)
        bundle.putInt(KEY_POSITION, position)
        bundle.putString("category", category)
        bundle.putInt("table_category_id",category_id)
        self.arguments = bundle
        return self
    }


}
