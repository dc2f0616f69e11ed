package selnofen.adloader.render

import android.view.ViewGroup
import selnofen.adloader.plguin.ADPlugin

/**
 * Every callback has an empty default, so renders override only what they need.
 */
interface ADRender {
    /**
     * 当前ADRender添加到的容器
     */
    val container: ViewGroup?

    val renderContainer: ViewGroup?
        get() = container

    /**
     * 当ADRender添加到ADPlugin时触发这个方法
     */
    fun attachPlugin(plugin: ADPlugin) {}

    /**
     * 触发到onStart生命周期触发这个方法
     */
    fun onStart(){}

    /**
     * 广告展示
     */
    fun onShow() {}

    /**
     * 触发到onDestroy生命周期触发这个方法
     */
    fun onDestroy() {}

    /**
     * Render的名字
     */
    val name:String
        get() = this.javaClass.simpleName + "--ADLoader"
}
