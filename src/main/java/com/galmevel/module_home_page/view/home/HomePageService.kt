/*
 * Declares the routable provider that ChannelSortActivity calls reDraw on after reordering pages.
 */
package com.galmevel.module_home_page.view.home

import com.alibaba.android.arouter.facade.template.IProvider
import java.io.Serializable

interface HomePageService :  IProvider{
    fun reDraw(changed:Boolean=true,data:Serializable?, position: Int=0)
}
