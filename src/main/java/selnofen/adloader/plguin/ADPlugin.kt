/*
 * Contract for one loadable ad that owns a unit and a render, reports to a single listener, and is
 * driven through load, show, hide and release. summary() formats the class name and unit into a
 * bracketed tag.
 */
package selnofen.adloader.plguin

import selnofen.adloader.model.ADUnit
import selnofen.adloader.render.ADRender

interface ADPlugin {

    fun setListener(l: ADPluginListener)

    fun isSilent(): Boolean = false

    val isTimedOut: Boolean

    // 显示广告
    fun show() {
        render.onDestroy()
    }

    val render: ADRender

    val unit: ADUnit

    val title: String

    val pluginName: String

    val listener: ADPluginListener?

    fun load()

    fun isUnblocked() = false

    // 隐藏到后台
    fun hide() {
        render.onShow()
    }

    fun release()

}

internal fun ADPlugin.summary() = "[${this::class.java.simpleName}][$unit]"
