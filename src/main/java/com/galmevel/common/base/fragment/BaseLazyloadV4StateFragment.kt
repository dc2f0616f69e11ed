/*
 * Lazy fragment with loading, error and empty state views. Each helper calls changeState with at
 * most one flag true, and the subclass shows or hides its views from those flags. resetState
 * passes all false, and showing the loaded content is left to the subclass.
 */
package com.galmevel.common.base.fragment

/**
 * 带状态的懒加载，这种肯定要被继承
 * 只处理了 加载中、失败、没有数据  的状态， 成功的状态要自己去处理
 */
 abstract class BaseLazyloadV4StateFragment : BaseLazyloadV4Fragment() {


    /**
     * 是否显示 loading 视图，如果是的，调用时请记得在请求完数据后调用 一次隐藏
     */
    protected fun showLoading() {
        changeState(true,false,false)
    }

    /**
     * 是否显示 无数据视图，如果是的，调用时请记得在请求完数据后调用 一次隐藏
     */
    protected fun showEmpty() {
        changeState(false,false,true)
    }

    /**
     * 显示错误视图
     */
    protected fun showError() {
        changeState(false,true,false)
    }


    /**
     * 隐藏所有状态视图
     */
    protected fun resetState() {
        changeState(false,false,false)
    }

    /**
     * 根据三个状态来处理相关的逻辑，这里，当状态为true时候，可以展示，false的时候进行隐藏
     */
    abstract fun changeState(loading: Boolean = false,error:Boolean = false,empty:Boolean = false)

}
