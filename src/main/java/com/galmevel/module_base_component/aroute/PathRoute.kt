/*
 * A serializable, ordered, mutable list of Path steps, together with an integer code.
 */
package com.galmevel.module_base_component.aroute

import java.io.Serializable

data class PathRoute(val code:Int=0 ,val pathList:ArrayList<Path>):Serializable
