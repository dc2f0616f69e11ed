/*
 * Tracks exposure. The default onExpose and onDismiss only toggle isExposed, and implementers
 * supply canExpose and exposePercent.
 */
package com.galmevel.module_page.base

/**具有曝光属性的接口*/
interface ExposeAble {
    /**是否已经曝光*/
    var isExposed: Boolean
    var exposePercent: Float

    /**可以曝光*/
    fun canExpose(): Boolean

    /**
     * 被曝光了
     */
    fun onExpose() {
        isExposed = true
    }

    /**
     * 曝光消失了
     */
    fun onDismiss() {
        isExposed = false
    }
}
