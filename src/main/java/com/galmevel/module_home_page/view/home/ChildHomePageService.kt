/*
 * Declares a routable provider whose reDraw takes a change flag, serializable data and a position.
 */
package com.galmevel.module_home_page.view.home

import com.alibaba.android.arouter.facade.template.IProvider
import java.io.Serializable

interface ChildHomePageService :  IProvider{
    fun reDraw(changed:Boolean=true,data:Serializable?, position: Int=0)
}
