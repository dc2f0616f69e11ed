/*
 * One serializable routing step: the target path, a finish-caller flag, and an optional key/data
 * string extra.
 */
package com.galmevel.module_base_component.aroute

import java.io.Serializable

data class Path(val path:String="",val finishSelf:Boolean=false,val key:String?="" ,val data:String?="") :Serializable
