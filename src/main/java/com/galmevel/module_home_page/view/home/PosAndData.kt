/*
 * Holds a position together with a page bean as one data value with read-only properties.
 */
package com.galmevel.module_home_page.view.home

import com.galmevel.module_base_component.data.net.bean.RspConfig

data class PosAndData(val pos:Int,val page:RspConfig.DataBean.PagesBean)
