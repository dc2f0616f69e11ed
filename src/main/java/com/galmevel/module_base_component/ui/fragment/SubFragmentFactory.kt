/*
 * Lets the home factory hand certain page types to another builder, which may return null.
 */
package com.galmevel.module_base_component.ui.fragment

import android.support.v4.app.Fragment
import com.galmevel.module_base_component.data.net.bean.RspConfig

interface SubFragmentFactory {
    fun createSubFragment(bean: RspConfig.DataBean.PagesBean, category: String):
        Fragment?
}
