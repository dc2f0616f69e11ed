/*
 * An ARouter IProvider contract that declares a single no-argument method, openVipPage.
 */
package com.galmevel.module_base_component.aroute

import com.alibaba.android.arouter.facade.template.IProvider

interface VipPageService :IProvider {
    fun openVipPage()
}
