/*
 * Holds a title, a code and a list of RspLifeData.Data entries.
 */
package com.galmevel.module_my.entry

import com.galmevel.module_base_component.data.net.bean.RspLifeData

class LifeDataBean(val title: String? = "", val code: Int = 0, val data: List<RspLifeData.Data> = arrayListOf())
