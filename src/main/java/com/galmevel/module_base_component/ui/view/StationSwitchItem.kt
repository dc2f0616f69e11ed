/*
 * Pairs a station page record with a mutable flag that StationItemBinder shows as selection.
 */
package com.galmevel.module_base_component.ui.view

import com.galmevel.module_base_component.data.net.bean.SubStationDetail

class StationSwitchItem(var isSelected: Boolean, val data: SubStationDetail.StationPageBean)
