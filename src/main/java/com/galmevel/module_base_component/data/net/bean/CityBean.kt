/*
 * Pairs a city name with a code; both default to empty strings.
 */
package com.galmevel.module_base_component.data.net.bean

data class CityBean(var name: String = "", var code: String = "")
